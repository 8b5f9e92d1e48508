// Stand-in for firebase-auth (not served here): the signed-in user, known by the phone number it
// signed in with. v0 (link a credential) succeeds at once with the same user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String phoneNumber;

    public FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Task<AuthResult> v0(AuthCredential credential) {
        return Tasks.forResult(new AuthResult(this));
    }
}
