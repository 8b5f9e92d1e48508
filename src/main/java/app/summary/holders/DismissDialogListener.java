/*
 * Dialog button listener that only closes the dialog it is attached to, whichever button was
 * pressed.
 */
package app.summary.holders;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public DismissDialogListener() {}
}
