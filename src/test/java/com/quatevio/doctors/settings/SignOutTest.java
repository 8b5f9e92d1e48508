package com.quatevio.doctors.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.quatevio.doctors.R;

import host.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J07: Settings -> Sign out -> confirm: the app's data is cleared and it starts over at the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @BeforeClass
    public static void built() {
        AppHost.assumeBuilt("com.quatevio.doctors.common.ApplicationValues", "com.quatevio.doctors.settings.activities.SettingsActivity");
    }

    @Before
    public void signedIn() throws Exception {
        AppHost.prepare();
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("terms_and_conditions", "true")
                .putString("welcome_screen", "true").putString("isRegistered", "1").putString("id", "101").commit();
    }

    @Test
    public void signOutClearsTheDataAndStartsOver() throws Exception {
        Activity settings = AppHost.open(new Intent(AppHost.app(), Class.forName("com.quatevio.doctors.settings.activities.SettingsActivity")));
        AppHost.tap(settings.findViewById(R.id.sign_out));
        AppHost.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent restart = AppHost.next("com.quatevio.doctors.app.MainActivity");
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        AppHost.open(restart);
        AppHost.next("com.quatevio.doctors.onboarding.acitivities.SlideShow");
    }
}
