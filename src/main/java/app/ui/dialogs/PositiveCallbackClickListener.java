/*
 * Runs a dialog's positive action, then closes the dialog.
 */
package app.ui.dialogs;

import android.content.DialogInterface;

// The class that delegates the positive button click.
public final class PositiveCallbackClickListener implements DialogInterface.OnClickListener
{
    public final DialogCallback callback;

    public PositiveCallbackClickListener(DialogCallback callback)
    {
        this.callback=callback;
    }

    @Override
    public final void onClick(DialogInterface dialog,int which)
    {
        DialogCallback callback=this.callback;
        // With no callback the click neither acts nor dismisses; which is ignored.
        if(callback!=null)
        {
            callback.onPositive();
            // Dismissed only after onPositive returns, so the callback runs while the dialog still
            // shows.
            if(dialog!=null)
                dialog.dismiss();
        }
    }
}
