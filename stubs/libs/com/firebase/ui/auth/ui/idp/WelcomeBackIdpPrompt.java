// Stand-in for firebase-ui-auth (not served here): the screen that asks a returning user to sign
// in again with a provider. E0 starts that sign-in; no provider signs in here, so it does nothing.
package com.firebase.ui.auth.ui.idp;

import androidx.appcompat.app.AppCompatActivity;

public class WelcomeBackIdpPrompt extends AppCompatActivity {

    public static void E0(WelcomeBackIdpPrompt prompt, String providerId) {
    }
}
