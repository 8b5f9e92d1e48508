/*
 * On a dialog button press, marks battery optimization as handled on the home screen activity when
 * a callback is present. It then opens the first candidate intent in the list that starts without
 * throwing.
 */
package com.quatevio.doctors.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quatevio.doctors.consult.screens.HomeScreenActivity;

import java.util.ArrayList;
import java.util.List;

public final class IntentChooserClickListener implements DialogInterface.OnClickListener {
  public final BatteryOptimizationDialog.SettingsCallback callback;
  public final List<Intent> intents;
  public final Context context;

  public IntentChooserClickListener(
      final BatteryOptimizationDialog.SettingsCallback callback, final ArrayList<Intent> intents, final Context context) {
    this.callback = callback;
    this.intents = intents;
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    if (callback != null) {
      ((HomeScreenActivity) callback).markBatteryOptimizationDone();
    }
    // Start the first intent that can be resolved.
    for (final Intent intent : intents) {
      try {
        // If a start fails, for example with ActivityNotFoundException, the loop moves to the next
        // intent. If none start, nothing opens and no error reaches the caller.
        context.startActivity(intent);
        break;
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    }
  }
}
