// Stand-in for firebase-auth (not served here): the result of a sign-in; c0() is its user.
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    public AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser c0() {
        return user;
    }
}
