/*
 * Once the dialog appears, sends positive-button taps to a ConfirmClickListener for the activity.
 * Because the button's own listener is set, AlertDialog's built-in handling no longer runs, so the
 * dialog does not close by itself on that tap.
 */
package app.ui.callbacks;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.quatevio.doctors.app.MainActivity;

// Replaces the positive button's click handling once the dialog is shown
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final MainActivity activity;
    public final AlertDialog dialog;

    public DialogShowListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog1) {
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new ConfirmClickListener(activity));
    }
}
