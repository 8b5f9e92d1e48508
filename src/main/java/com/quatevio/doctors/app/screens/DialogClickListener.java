/*
 * Dialog button listener with two behaviours selected by kind. Kind 0 cancels the dialog and
 * finishes a PreRegistrationActivity. Any other value calls i with the application context on the
 * AuthUI instance of the default FirebaseApp. When that task completes, a TaskCompleteListener of
 * kind 1 passes target on to SettingsActivity.SignOutHandler.onSignOutComplete.
 */
package com.quatevio.doctors.app.screens;

import android.app.Activity;
import android.content.DialogInterface;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.settings.activities.SettingsActivity;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.FirebaseApp;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                Activity activity = (PreRegistrationActivity) target;
                // The dialog is cancelled before the activity finishes, so it is gone before its
                // owner closes.
                dialogInterface.cancel();
                activity.finish();
                break;
            default:
                SettingsActivity.SignOutHandler handler = (SettingsActivity.SignOutHandler) target;
                AuthUI.getInstance(FirebaseApp.getInstance()).i(ApplicationValues.appContext)
                        .addOnCompleteListener(new TaskCompleteListener(handler, 1));
                break;
        }
    }

    /**
     * Holds a PreRegistrationActivity when kind is 0 and a SettingsActivity.SignOutHandler for any
     * other kind.
     */
    public final Object target;
}
