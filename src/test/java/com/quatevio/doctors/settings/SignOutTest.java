package com.quatevio.doctors.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.preferences.SecurePrefs;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatevio.doctors.R;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.consult.screens.HomeScreenActivity;

import host.AppHost;
import host.Wait;

import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Home's drawer -> Settings -> Sign out -> confirm: the app's data is cleared, the process ends and
 * the launcher starts over in a new one, where a new number signs in as a new doctor.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    private LocalBackend backend;

    @BeforeClass
    public static void built() {
        AppHost.assumeBuilt("com.quatevio.doctors.common.ApplicationValues", "com.quatevio.doctors.settings.activities.SettingsActivity");
    }

    @Before
    public void start() throws Exception {
        backend = AppHost.startBackend();
        passedWalkthroughAndTerms();
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    /** As the walkthrough and the terms leave it (OnboardingTest walks them). */
    private static void passedWalkthroughAndTerms() {
        SecurePrefs.putStringPref("terms_and_conditions", "true");
        SecurePrefs.putStringPref("welcome_screen", "true");
    }

    @Test
    public void signOutEndsTheProcessAndANewNumberSignsInAsANewDoctor() throws Exception {
        AppHost.signInFromLauncher("+919900000101");   // the seed's doctor 101, with Ravi Kumar's consultation 9001
        HomeScreenActivity home = (HomeScreenActivity) AppHost.open(AppHost.next(HomeScreenActivity.class.getName()));
        AppHost.runJob(1010);   // the fetch that Home's start queued
        Wait.until(() -> ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001") != null);
        RecyclerView drawer = AppHost.openDrawer(home);
        drawer.scrollToPosition(8);   // Settings in the served drawer, below the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        AppHost.tap(drawer.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.draweritem_Layout));
        Activity settings = AppHost.open(AppHost.next("com.quatevio.doctors.settings.activities.SettingsActivity"));
        AppHost.tap(settings.findViewById(R.id.sign_out));
        // System.exit would end the tests' JVM: the exit is stopped here and seen
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            AppHost.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            fail("the process goes on after sign-out");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        Intent restart = AppHost.next("com.quatevio.doctors.app.MainActivity");
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        AppHost.newProcess();
        AppHost.open(restart);
        AppHost.next("com.quatevio.doctors.onboarding.acitivities.SlideShow");   // the data is gone
        passedWalkthroughAndTerms();
        AppHost.registerFromLauncher("+919811112222", "Kiran Mehta");
        AppHost.open(AppHost.next(HomeScreenActivity.class.getName()));
        AppHost.runJob(1010);
        assertNull(ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001"));
        JsonObject doctors = JsonParser.parseString(AppHost.state(backend)).getAsJsonObject().getAsJsonObject("doctors");
        // the new number is a doctor of its own; doctor 101 keeps its number
        assertEquals("+919900000101", doctors.getAsJsonObject("101").get("phonenumber").getAsString());
        assertTrue(doctors.toString(), doctors.toString().contains("\"phonenumber\":\"+919811112222\""));
    }
}
