/*
 * Dialog button listener that dismisses the dialog for any button index. Unlike cancel, dismiss
 * does not fire the dialog's cancel listener.
 */
package com.quatevio.doctors.chat.screens;

import android.content.DialogInterface;

import dialogs.LoadingDialog;

/**
 * Listener class that dismisses the dialog when clicked.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LoadingDialog dialog = ChatMessagesActivity.progressDialog;
        dialogInterface.dismiss();
    }
}
