package com.quatevio.doctors.common;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Finds the maker-specific screens (auto-start, protected apps, background limits) that keep the
 * app from receiving consultations in the background, and builds the prompt that opens them.
 */
public final class BatteryOptimizationHelper {

    /**
     * The screens known on some makers' devices; only those this device can open count.
     */
    private static final String[][] BLOCKER_COMPONENTS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
            {"com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"},
            {"com.asus.mobilemanager", "com.asus.mobilemanager.MainActivity"},
    };

    private BatteryOptimizationHelper() {
    }

    public static ArrayList<Intent> getOptimizationBlockers(Context context) {
        ArrayList<Intent> intents = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (String[] component : BLOCKER_COMPONENTS) {
            Intent intent = new Intent().setComponent(new ComponentName(component[0], component[1]));
            if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                intents.add(intent);
            }
        }
        return intents;
    }

    /**
     * Returns null when the device has no such screen.
     */
    public static Dialog createOptimizationDialog(Context context, OptimizationPromptListener promptListener,
                                                  OptimizationDismissListener dismissListener) {
        return BatteryOptimizationDialog.getDialog(context, promptListener, dismissListener);
    }

    /**
     * Told when the doctor opens the maker's settings from the prompt.
     */
    public interface OptimizationPromptListener extends BatteryOptimizationDialog.SettingsCallback {
    }

    /**
     * Told when the doctor cancels the prompt.
     */
    public interface OptimizationDismissListener extends BatteryOptimizationDialog.CancelCallback {
    }
}
