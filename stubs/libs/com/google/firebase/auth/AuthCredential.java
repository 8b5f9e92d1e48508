// Stand-in for firebase-auth (not served here): a credential to sign in or link with; the app
// only passes it on.
package com.google.firebase.auth;

public class AuthCredential {
}
