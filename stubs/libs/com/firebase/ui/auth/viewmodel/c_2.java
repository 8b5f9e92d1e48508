// Stand-in for firebase-ui-auth (not served here), minified name viewmodel.c_2: the view model
// that signs in with a chosen provider (i). No provider signs in here, so it does nothing.
package com.firebase.ui.auth.viewmodel;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

public class c_2 {

    public void i(FirebaseAuth auth, Activity activity, String providerId) {
    }
}
