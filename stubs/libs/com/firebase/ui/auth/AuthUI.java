// Stand-in for firebase-ui-auth (not served here): i() signs out, which succeeds at once since
// nothing signs in here; IdpConfig names a sign-in provider, d() its id.
package com.firebase.ui.auth;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public class AuthUI {
    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance(FirebaseApp app) {
        return instance;
    }

    public Task<Void> i(Context context) {
        return Tasks.forResult(null);
    }

    public static class IdpConfig {
        private final String providerId;

        public IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String d() {
            return providerId;
        }
    }
}
