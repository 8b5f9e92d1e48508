// Stand-in for firebase-ui-auth (not served here): the screen that lists the sign-in providers.
// z0().f() gives the FirebaseAuth that a chosen provider signs in with.
package com.firebase.ui.auth.ui.idp;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

public class AuthMethodPickerActivity extends AppCompatActivity {
    public static int i;
    private final AuthHelper authHelper = new AuthHelper();

    public AuthHelper z0() {
        return authHelper;
    }

    public static class AuthHelper {
        private final FirebaseAuth auth = new FirebaseAuth();

        public FirebaseAuth f() {
            return auth;
        }
    }
}
