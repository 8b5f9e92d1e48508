package com.quatevio.doctors.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quatevio.doctors.app.screens.PreRegistrationActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.onboarding.acitivities.SlideShow;

import app.preferences.SecurePrefs;
import app.ui.callbacks.DialogShowListener;
import app.ui.callbacks.FlowCompleteListener;
import app.ui.callbacks.ResultContinuation;

/**
 * The launcher, and where every start-over goes back to. First run: the walkthrough and the terms.
 * Not registered: pre-registration (sign-in). Registered: the update prompt when this version is
 * below the server's minimum, else the remote configuration is fetched and activated and Home opens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SecurePrefs.getStringPref("terms_and_conditions", "false").equals("true")
                || !SecurePrefs.getStringPref("welcome_screen", "false").equals("true")) {
            startActivity(new Intent(this, SlideShow.class));
            finish();
            return;
        }
        if (SecurePrefs.getStringPref("isRegistered", "0").equals("0")) {
            PreRegistrationActivity.launch(this, "MainActivity");
            finish();
            return;
        }
        if (isUpdateRequired(this)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Update required")
                    .setMessage("This version of the app is no longer supported. Please update to continue.")
                    .setPositiveButton("Update", null)
                    .setCancelable(false)
                    .create();
            dialog.setOnShowListener(new DialogShowListener(this, dialog));
            dialog.show();
            return;
        }
        ApplicationValues.remoteConfig.fetch()
                .onSuccessTask(new ResultContinuation(0))
                .addOnFailureListener(new ResultContinuation(0))
                .addOnCompleteListener(new FlowCompleteListener(this, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationValues.mainActivityName = MainActivity.class.getName();
    }

    /**
     * True when the minimum version the server gave at the last login ("v2.5.0") is above this
     * app's version name. Unknown versions never require an update.
     */
    public static boolean isUpdateRequired(Context context) {
        String minVersion = SecurePrefs.getStringPref("minVersion", "");
        String appVersion;
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return false;
        }
        if (appVersion == null || minVersion.isEmpty()) {
            return false;
        }
        String[] min = minVersion.replaceAll("[^0-9.]", "").split("\\.");
        String[] app = appVersion.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(min.length, app.length); i++) {
            int m = i < min.length && !min[i].isEmpty() ? Integer.parseInt(min[i]) : 0;
            int a = i < app.length && !app[i].isEmpty() ? Integer.parseInt(app[i]) : 0;
            if (m != a) {
                return m > a;
            }
        }
        return false;
    }
}
