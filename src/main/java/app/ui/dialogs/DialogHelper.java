/*
 * Builds and shows a non-cancelable AlertDialog whose positive and negative buttons forward to the
 * given callback through their listeners. Because back presses and outside touches are disabled,
 * the user must choose a button to close it.
 */
package app.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;

public final class DialogHelper
{
    public static void showConfirmDialog(final Context _context,String message,String positiveButton,String negativeButton,final DialogCallback callback)
    {
        AlertDialog.Builder prescriptionSizeAlertBuilder=new AlertDialog.Builder(_context);
        final AlertDialog alert;
        prescriptionSizeAlertBuilder.setMessage(message).setCancelable(false).setPositiveButton(positiveButton,new PositiveCallbackClickListener(callback)).setNegativeButton(negativeButton,new CallbackClickListener(callback));

        // Alert
        alert=prescriptionSizeAlertBuilder.create();
        alert.show();

    }

}
