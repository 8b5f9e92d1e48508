/*
 * Tests of the sign-in and registration paths against a LocalBackend that each test starts and
 * stops. Each test marks terms and welcome as seen, then drives the app one activity at a time.
 * AppHost.next is given the expected activity class name and returns the intent, which
 * AppHost.open then starts. Where a test needs other doctors or configuration, backend.load is
 * called before sign-in. AppHost.state reads back what the back end holds afterwards.
 */
package com.quatevio.doctors.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.WorkManager;

import backend.LocalBackend;

import java.util.ArrayList;

import com.quatevio.doctors.R;

import host.AppHost;
import host.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * After the terms, the doctor signs in with a phone number (the sign-in stand-in); the
 * back end knows the number (Home) or not (registration form -> registering -> Home).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRegistrationTest {
    private LocalBackend backend;

    @BeforeClass
    public static void built() {
        // Names the app classes these tests need from the build.
        AppHost.assumeBuilt("com.quatevio.doctors.common.ApplicationValues", "com.quatevio.doctors.app.MainActivity",
                "com.quatevio.doctors.app.screens.RegisteringActivity", "com.quatevio.doctors.consult.screens.HomeScreenActivity");
    }

    @Before
    public void start() throws Exception {
        backend = AppHost.startBackend();
        // Written to the default preferences before any launch, so every test here starts past the
        // terms and welcome screens.
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
                .putString("terms_and_conditions", "true").putString("welcome_screen", "true").commit();
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void newDoctorRegistersAndReachesHome() throws Exception {
        AppHost.signInFromLauncher("+919811112222");
        Activity form = AppHost.open(AppHost.next("com.quatevio.doctors.app.screens.RegisterActivity"));
        // The form arrives with the signed-in number already filled in.
        assertEquals("+919811112222", ((EditText) form.findViewById(R.id.inputNumber)).getText().toString());
        ((EditText) form.findViewById(R.id.inputName)).setText("Kiran Mehta");
        // Gender is a radio button, so it is tapped rather than given text.
        AppHost.tap(form.findViewById(R.id.adddoc_rb_female));
        ((EditText) form.findViewById(R.id.inputEmail)).setText("kiran@clinic.example");
        ((EditText) form.findViewById(R.id.inputQualification)).setText("MBBS");
        ((EditText) form.findViewById(R.id.add_doc_spinner_speciality)).setText("Dermatology");
        ((EditText) form.findViewById(R.id.inputExperience)).setText("5");
        ((EditText) form.findViewById(R.id.inputRegID)).setText("KA-2020-77");
        ((EditText) form.findViewById(R.id.inputClinicAddress)).setText("4 Lake View, Bengaluru");
        // Submitting goes through RegisteringActivity to Home, and the back end's state is read
        // only after Home is reached.
        AppHost.tap(form.findViewById(R.id.btnCreateDoc));
        AppHost.open(AppHost.next("com.quatevio.doctors.app.screens.RegisteringActivity"));
        AppHost.next("com.quatevio.doctors.consult.screens.HomeScreenActivity");
        String state = AppHost.state(backend);
        // The state is passed as the failure message so a failing run shows what the back end
        // holds; the stored name has "Dr. " in front of the name that was typed.
        assertTrue(state, state.contains("Dr. Kiran Mehta") && state.contains("KA-2020-77") && state.contains("kiran@clinic.example"));
    }

    /** The form's up arrow starts the sign-in anew, so another number can be given. */
    @Test
    public void theFormsUpArrowStartsTheSignInAnew() throws Exception {
        AppHost.signInFromLauncher("+919811112222");
        Activity form = AppHost.open(AppHost.next("com.quatevio.doctors.app.screens.RegisterActivity"));
        ArrayList<View> up = new ArrayList<>();
        // The toolbar's up arrow has no id here, so it is found by its content description.
        form.getWindow().getDecorView().findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        AppHost.tap(up.get(0));
        // Going up returns to pre-registration, which starts the sign-in screen again.
        AppHost.open(AppHost.next("com.quatevio.doctors.app.screens.PreRegistrationActivity"));
        AppHost.next("com.firebase.ui.auth.KickoffActivity");
    }

    @Test
    public void knownDoctorGoesStraightHome() throws Exception {
        // A number the back end already knows, so no registration form comes up.
        AppHost.signInFromLauncher("+919900000101");
        AppHost.next("com.quatevio.doctors.consult.screens.HomeScreenActivity");
        // The FCM token job is queued here
        assertEquals(1, WorkManager.getInstance(AppHost.app()).getWorkInfosForUniqueWork("SendGcmTokenJob").get().size());
    }

    /** The login answer gives doctor 101 the priority: Home opens on the priority flow's Upcoming. */
    @Test
    public void aDoctorWithThePriorityGetsUpcoming() throws Exception {
        AppHost.signInFromLauncher("+919900000101");
        // Looks for the word Upcoming on the opened Home.
        AppHost.byWord(AppHost.open(AppHost.next("com.quatevio.doctors.consult.screens.HomeScreenActivity")), "Upcoming");
    }

    /** A doctor that the served old_flow_doctor names keeps the plain tabs. */
    @Test
    public void aDoctorInOldFlowDoctorGetsThePlainTabs() throws Exception {
        // Loaded before sign-in, so a served old_flow_doctor list that includes 101 is in force
        // when Home picks its tabs.
        backend.load("{\"remoteConfig\":{\"old_flow_doctor\":\"100,101\"}}");
        AppHost.signInFromLauncher("+919900000101");
        AppHost.byWord(AppHost.open(AppHost.next("com.quatevio.doctors.consult.screens.HomeScreenActivity")), "PENDING");
    }

    @Test
    public void cancelledSignInOffersSignInAgain() throws Exception {
        AppHost.open(AppHost.launcher());
        Activity preRegistration = AppHost.open(AppHost.next("com.quatevio.doctors.app.screens.PreRegistrationActivity"));
        Intent signIn = AppHost.next("com.firebase.ui.auth.KickoffActivity");
        Activity signInScreen = AppHost.open(signIn);
        // Back on the sign-in screen cancels it.
        signInScreen.onBackPressed();
        // The cancelled screen's result code and data are handed to pre-registration through
        // receiveResult, because the test drives each activity by hand.
        shadowOf(preRegistration).receiveResult(signIn, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
        assertEquals("Sign-in cancelled. Sign in with your phone number to continue.",
                ((TextView) preRegistration.findViewById(R.id.error_text)).getText().toString());
        // Retry must start the sign-in screen again.
        AppHost.tap(preRegistration.findViewById(R.id.btnRetry));
        AppHost.next("com.firebase.ui.auth.KickoffActivity");
    }

    @Test
    public void versionBelowTheServersMinimumGetsTheUpdatePrompt() throws Exception {
        // Written to the default preferences rather than SecurePrefs; SecurePrefsTest shows such
        // values move to the encrypted store on first read. A minimum of v9.0.0 is meant to be
        // above the installed version.
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit()
                .putString("isRegistered", "1").putString("minVersion", "v9.0.0").commit();
        AppHost.open(AppHost.launcher());
        // The positive button of the update prompt should open the app's store page.
        AppHost.tap(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The store intent is read from the application's shadow, since no activity of the test
        // started it.
        Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.quatevio.doctors", store.getDataString());
    }

    @Test
    public void formChecksShowTheirMessages() throws Exception {
        // Opened directly, with no sign-in, to test the form's checks on their own.
        Activity form = AppHost.open(new Intent(AppHost.app(), Class.forName("com.quatevio.doctors.app.screens.RegisterActivity")));
        // Each tap reports the first check that fails: first the name, then the gender, then the
        // ten-digit number given below.
        AppHost.tap(form.findViewById(R.id.btnCreateDoc));
        assertEquals("Enter your name", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.inputName)).setText("Kiran Mehta");
        AppHost.tap(form.findViewById(R.id.btnCreateDoc));
        assertEquals("Select your gender", ShadowToast.getTextOfLatestToast());
        AppHost.tap(form.findViewById(R.id.adddoc_rb_male));
        ((EditText) form.findViewById(R.id.inputNumber)).setText("9811112222");
        AppHost.tap(form.findViewById(R.id.btnCreateDoc));
        assertEquals("Enter a valid phone number", ShadowToast.getTextOfLatestToast());
        // None of the three failed submits started an activity.
        assertEquals(null, shadowOf(AppHost.app()).getNextStartedActivity());
    }

    /** A login answer that does not read as one (a priority that is not a number) shows the error, not an endless wait. */
    @Test
    public void aLoginAnswerThatDoesNotReadShowsTheError() throws Exception {
        // Loads a doctor whose priority is text rather than a number.
        backend.load("{\"doctors\":[{\"id\":\"131\",\"name\":\"Dr. Neha Sen\",\"phonenumber\":\"+919900000131\",\"verified\":\"true\",\"priority\":\"high\"}]}");
        AppHost.open(AppHost.launcher());
        Activity preRegistration = AppHost.open(AppHost.next("com.quatevio.doctors.app.screens.PreRegistrationActivity"));
        Intent signIn = AppHost.next("com.firebase.ui.auth.KickoffActivity");
        Activity signInScreen = AppHost.open(signIn);
        ((EditText) signInScreen.findViewById(android.R.id.edit)).setText("+919900000131");
        // Types the known number into the sign-in screen and confirms it.
        AppHost.tap(signInScreen.findViewById(android.R.id.button1));
        shadowOf(preRegistration).receiveResult(signIn, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
        TextView error = preRegistration.findViewById(R.id.error_text);
        // Waits because the error shows only after the login answer has been handled.
        Wait.until(() -> error.isShown());
        assertEquals("Could not reach the server. Try again.", error.getText().toString());
    }
}
