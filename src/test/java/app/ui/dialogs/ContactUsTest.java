package app.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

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

/** J37: Home's drawer -> Contact Us -> Call Us dials the support number the app keeps. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    private LocalBackend backend;

    @Before
    public void signedIn() throws Exception {
        backend = AppHost.startBackend();
        ApplicationValues.currentDoctor.setId("101");
        ApplicationValues.currentDoctor.setVerified("true");
        SecurePrefs.putStringPref("DoctorSignatureUrl", "https://sign.example/101.png");
        SecurePrefs.putStringPref("support_number", "tel:+918000000000");
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void callUsDialsTheSupportNumber() throws Exception {
        HomeScreenActivity home = (HomeScreenActivity) AppHost.open(new Intent(AppHost.app(), HomeScreenActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView drawer = AppHost.openDrawer(home);
        AppHost.tap(drawer.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.draweritem_Layout)); // Contact Us in the drawer's own list
        ContactUsDialog contactUs = (ContactUsDialog) ShadowDialog.getLatestDialog();
        AppHost.tap(contactUs.findViewById(R.id.dialog_button2));

        Intent dial;
        do {
            dial = shadowOf(home).getNextStartedActivity();
        } while (dial != null && !Intent.ACTION_DIAL.equals(dial.getAction()));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+918000000000"), dial.getData());
    }
}
