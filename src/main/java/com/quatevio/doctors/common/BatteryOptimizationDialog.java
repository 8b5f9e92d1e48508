package com.quatevio.doctors.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.quatevio.doctors.R;

import java.util.ArrayList;

/**
 * The maker-specific battery prompt. One dialog is held at a time: asking with callbacks builds a
 * new one, asking without any returns the one held (null when none was built).
 */
public final class BatteryOptimizationDialog {
    private static Dialog dialog;

    private BatteryOptimizationDialog() {
    }

    public static Dialog getDialog(Context context, SettingsCallback settingsCallback, CancelCallback cancelCallback) {
        if (settingsCallback == null && cancelCallback == null) {
            return dialog;
        }
        ArrayList<Intent> intents = BatteryOptimizationHelper.getOptimizationBlockers(context);
        if (intents.isEmpty()) {
            return null;
        }
        dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.optimization_alert)
                .setMessage(R.string.battery_optimize_message)
                .setPositiveButton(R.string.settings, new IntentChooserClickListener(settingsCallback, intents, context))
                .setNegativeButton(R.string.cancel, new CancelDialogListener(cancelCallback))
                .create();
        return dialog;
    }

    public interface SettingsCallback {
    }

    public interface CancelCallback {
    }
}
