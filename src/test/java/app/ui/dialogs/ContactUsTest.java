/*
 * Each test starts the local back end and marks terms and welcome as seen. It then sets the
 * current doctor as verified with a signature URL, and reaches Home either as an already
 * registered doctor or through a fresh registration. Both paths then run the same helper, which
 * ends by checking the number in the started dial intent.
 */
package app.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.consult.screens.HomeScreenActivity;

import app.preferences.SecurePrefs;
import backend.LocalBackend;
import host.AppHost;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's drawer -> Contact Us -> Call Us dials the support number the remote configuration serves,
 * also in a newly registered doctor's first session.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    private LocalBackend backend;

    @Before
    public void signedIn() throws Exception {
        // Each test gets its own back end, stopped again in stop.
        backend = AppHost.startBackend();
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("terms_and_conditions", "true")
                .putString("welcome_screen", "true").commit();
        // Set before either launch, so Home opens for a verified doctor with a signature on file.
        ApplicationValues.currentDoctor.setVerified("true");
        SecurePrefs.putStringPref("DoctorSignatureUrl", "https://sign.example/101.png");
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void callUsDialsTheServedSupportNumber() throws Exception {
        // A registered doctor with id 101 is already stored, so the launcher can go straight to
        // Home.
        SecurePrefs.putStringPref("isRegistered", "1");
        SecurePrefs.putStringPref("id", "101");
        AppHost.open(AppHost.launcher());   // fetches the remote configuration (the seed's), then opens Home
        callUsDialsTheServedNumber();
    }

    @Test
    public void aNewDoctorsFirstSessionDialsTheServedSupportNumber() throws Exception {
        AppHost.registerFromLauncher("+919811112222", "Kiran Mehta");
        callUsDialsTheServedNumber();
    }

    private static void callUsDialsTheServedNumber() throws Exception {
        // The next started intent must be Home's; it is then opened.
        HomeScreenActivity home = (HomeScreenActivity) AppHost.open(AppHost.next(HomeScreenActivity.class.getName()));
        RecyclerView drawer = AppHost.openDrawer(home);
        // Position 5 depends on the drawer items the served configuration lists, so a change there
        // moves Contact Us.
        AppHost.tap(drawer.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.draweritem_Layout)); // Contact Us in the served drawer
        ContactUsDialog contactUs = (ContactUsDialog) ShadowDialog.getLatestDialog();
        AppHost.tap(contactUs.findViewById(R.id.dialog_button2));

        Intent dial;
        // Other activities are started on the way, so started intents are drained until a dial
        // intent appears; if none remains, dial is null and the next line throws.
        do {
            dial = shadowOf(home).getNextStartedActivity();
        } while (dial != null && !Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("+911140000099"), dial.getData());   // the seed's patient_support_number
    }
}
