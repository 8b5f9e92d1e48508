/*
 * Once the AlertDialog is shown, replaces its positive button's click handler with a
 * PositiveButtonClickListener for PreRegistrationActivity3. As a result, the dialog's default
 * handler, which dismisses the dialog on click, no longer runs for that button.
 */
package com.quatevio.doctors.app.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class PreRegistrationDialogShowListener implements DialogInterface.OnShowListener {
    public final PreRegistrationActivity3 activity;
    public final AlertDialog dialog;

    public PreRegistrationDialogShowListener(PreRegistrationActivity3 activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton returns null before the dialog has been shown, which is why this is done in
        // onShow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PositiveButtonClickListener(activity));
    }
}
