/*
 * Shows a message with one positive button and routes its click and a cancel to the listener set
 * last. Each setListener overload stores two Runnables: onConfirm for the button, onCancel for
 * back or an outside touch. The handlers installed in the constructor and in setPositiveText read
 * these fields only when the event fires, so a listener can be set before or after the button
 * text.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import issuelisteners.DropReasonListener;
import listeners.DropConfirmListener;
import listeners.IssueDialogListener;

/**
 * A message with one button. The button runs the listener's action, a cancel (back or a touch
 * outside) its other answer.
 */
public class MessageDialog extends AlertDialog {
    private Runnable onConfirm;
    private Runnable onCancel;

    public MessageDialog(Context context) {
        super(context);
        setPositiveText("OK");
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancel != null) {
                    onCancel.run();
                }
            }
        });
    }

    public void setListener(final IssueDialogListener listener) {
        onConfirm = listener::submitSelectedIssue;
        onCancel = listener::onNoAction;
    }

    public void setListener(final DropReasonListener listener) {
        onConfirm = listener::reportUnavailable;
        onCancel = listener::onReasonCancelled;
    }

    public void setListener(final DropConfirmListener listener) {
        // The dialog is confirmed first, then the consultation is dropped.
        onConfirm = () -> {
            listener.onDialogConfirmed();
            listener.dropConsultation();
        };
        // A cancel of the drop confirmation runs nothing.
        onCancel = null;
    }

    public void setMessage(String message) {
        super.setMessage(message);
    }

    public void setPositiveText(String text) {
        setButton(BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        });
    }
}
