/*
 * Dialog button handler for PreRegistrationActivity3: a click on whichever button it is attached
 * to cancels the dialog and then finishes the activity, closing the screen together with the
 * dialog.
 */
package com.quatevio.doctors.app.screens;

import android.app.Activity;
import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final PreRegistrationActivity3 activity;

    public CancelClickListener(PreRegistrationActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.activity;
        // Cancelling comes first so the dialog is dismissed before the activity that owns its
        // window finishes.
        dialogInterface.cancel();
        activity.finish();
    }
}
