// Stand-in for firebase-auth (not served here): the app only passes the handle on.
package com.google.firebase.auth;

public class FirebaseAuth {
}
