/*
 * Once the update dialog on PreRegistrationActivity is shown, its positive button is rewired to
 * open the app's store page through ClickActionListener kind 0. Because the default dismissing
 * handler is replaced, the dialog stays open after that click.
 */
package com.quatevio.doctors.app.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class UpdateDialogShowListener implements DialogInterface.OnShowListener {
    public final PreRegistrationActivity activity;
    public final AlertDialog dialog;

    public UpdateDialogShowListener(PreRegistrationActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The button is only available once the dialog is shown, hence this runs in onShow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickActionListener(activity, 0));
    }
}
