package com.quatevio.doctors.settings.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.MainActivity;
import com.quatevio.doctors.app.screens.CreateSignature;
import com.quatevio.doctors.app.screens.DialogClickListener;
import com.quatevio.doctors.common.ApplicationValues;

import app.preferences.SecurePrefs;

/**
 * Settings: the "Auto Suggest" switch for summary suggestions, the signature, and sign-out. Sign-out asks first,
 * signs out of the sign-in provider (DialogClickListener kind 1), then clears the app's data and
 * starts over at the launcher in a new process (SignOutHandler).
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SwitchCompat autoSuggest = findViewById(R.id.auto_suggest_switch);
        autoSuggest.setChecked(SecurePrefs.getBooleanPref("Auto Suggest", true));
        autoSuggest.setOnCheckedChangeListener(
                (CompoundButton button, boolean checked) -> SecurePrefs.putBooleanPref("Auto Suggest", checked));
        findViewById(R.id.signature_setting).setOnClickListener(
                view -> startActivity(new Intent(this, CreateSignature.class)));
        AppCompatTextView signOut = findViewById(R.id.sign_out);
        signOut.setOnClickListener(view -> new AlertDialog.Builder(this)
                .setMessage("Sign out of this device?")
                .setPositiveButton("Sign out", new DialogClickListener(new SignOutHandler(this), 1))
                .setNegativeButton("Cancel", null)
                .show());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationValues.mainActivityName = SettingsActivity.class.getName();
    }

    /**
     * Finishes sign-out once the sign-in provider has signed out.
     */
    public static final class SignOutHandler {
        final SettingsActivity activity;

        public SignOutHandler(SettingsActivity activity) {
            this.activity = activity;
        }

        public static void onSignOutComplete(SignOutHandler handler) {
            SettingsActivity activity = handler.activity;
            ApplicationValues.getInstance().clearAppData();
            Intent intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finishAffinity();
            // As after a refused login (ApiResponseHandler): the process ends, so nothing of the
            // signed-out doctor (ApplicationValues' doctor, the open databases) outlives the sign-out.
            System.exit(0);
        }
    }
}
