// Stand-in for firebase-ui-auth (not served here): i() signs out, which succeeds at once since
// nothing signs in here; IdpConfig names a sign-in provider, d() its id. createSignInIntentBuilder
// gives the intent of the sign-in screen (KickoffActivity here, which asks for the phone number).
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.List;

public class AuthUI {
    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance(FirebaseApp app) {
        return instance;
    }

    public static AuthUI getInstance() {
        return instance;
    }

    public Task<Void> i(Context context) {
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public Intent build() {
            return new Intent(KickoffActivity.ACTION_SIGN_IN);
        }
    }

    public static class IdpConfig {
        private final String providerId;

        public IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public String d() {
            return providerId;
        }

        public static final class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig("phone");
            }
        }
    }
}
