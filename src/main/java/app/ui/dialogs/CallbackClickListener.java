/*
 * Forwards the click to the callback's onNegative and then dismisses the dialog. When the callback
 * is null, neither happens.
 */
package app.ui.dialogs;

import android.content.DialogInterface;

// The class that delegates the negative button click.
public final class CallbackClickListener implements DialogInterface.OnClickListener
{
    public final DialogCallback callback;

    public CallbackClickListener(DialogCallback callback)
    {
        this.callback=callback;
    }

    @Override
    public final void onClick(DialogInterface dialog,int which)
    {
        DialogCallback callback=this.callback;
        if(callback!=null)
        {
            callback.onNegative();
            if(dialog!=null)
                dialog.dismiss();
        }
    }
}
