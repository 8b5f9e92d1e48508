/*
 * Dialog button listener that cancels the dialog it belongs to, whatever button index it receives.
 */
package com.quatevio.doctors.chat.screens;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    public CancelDialogListener() {}
}
