/*
 * Handles a dialog button press by cancelling the battery optimization dialog, but only when a
 * cancel callback was supplied; the callback object is also used as the home screen activity.
 */
package com.quatevio.doctors.common;

import android.content.DialogInterface;

import com.quatevio.doctors.consult.screens.HomeScreenActivity;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
  public final BatteryOptimizationDialog.CancelCallback callback;

  public CancelDialogListener(final BatteryOptimizationDialog.CancelCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    if (callback != null) {
      // A callback of any class other than HomeScreenActivity makes this cast throw
      // ClassCastException.
      HomeScreenActivity activity = (HomeScreenActivity) callback;
      try {
        BatteryOptimizationDialog.getDialog(activity, null, null).cancel();
      } catch (NullPointerException e) {
        // The dialog may not exist at this point.
        e.printStackTrace();
      }
    }
  }
}
