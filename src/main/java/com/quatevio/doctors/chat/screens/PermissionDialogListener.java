/*
 * Dialog button listener that cancels the dialog and then asks the system for the stored
 * permissions on the chat activity.
 */
package com.quatevio.doctors.chat.screens;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Listener class that cancels the dialog and requests the given permissions.
 */

final class PermissionDialogListener implements DialogInterface.OnClickListener {
    final ChatMessagesActivity activity;
    final String[] permissions;
    final int requestCode;

    PermissionDialogListener(final ChatMessagesActivity activity, final String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
        // Fixed at 1000; the activity's onRequestPermissionsResult receives this code for requests
        // made from this dialog.
        this.requestCode = 1000;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
