// Stand-in for firebase-ui-auth (not served here): the answer of a sign-in provider; the app only
// passes it on.
package com.firebase.ui.auth;

public class IdpResponse {
}
