/*
 * Follows the first-run path by opening each activity from the intent the previous one started.
 * AppHost.next is given the expected class name for each step. Every test begins from
 * AppHost.prepare, so no doctor is registered and onboarding has not been seen.
 */
package com.quatevio.doctors.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.quatevio.doctors.R;

import host.AppHost;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A first run goes launcher -> three slides -> terms (Agree shows once checked) -> launcher -> sign-in. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @BeforeClass
    public static void built() {
        // Names the app classes this test needs from the build.
        AppHost.assumeBuilt("com.quatevio.doctors.common.ApplicationValues", "com.quatevio.doctors.app.MainActivity");
    }

    @Before
    public void host() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void firstRunWalksSlidesAndTermsThenGoesToSignIn() throws Exception {
        AppHost.open(AppHost.launcher());
        Activity slides = AppHost.open(AppHost.next("com.quatevio.doctors.onboarding.acitivities.SlideShow"));
        // Three taps on next, one per slide; the last one leaves the slides for the terms screen.
        for (int page = 0; page < 3; page++) {
            AppHost.tap(slides.findViewById(R.id.next));
        }
        Activity terms = AppHost.open(AppHost.next("com.quatevio.doctors.onboarding.acitivities.TermsAndCondition"));
        View agree = terms.findViewById(R.id.terms_agree_button);
        // Agree starts hidden and becomes visible only after the read checkbox is tapped.
        assertEquals(View.GONE, agree.getVisibility());
        AppHost.tap(terms.findViewById(R.id.checkbox_read));
        assertEquals(View.VISIBLE, agree.getVisibility());
        AppHost.tap(agree);
        // After agreeing, the launcher runs again; with no registered doctor, it moves on to
        // pre-registration, which is only checked here and not opened.
        AppHost.open(AppHost.next("com.quatevio.doctors.app.MainActivity"));
        AppHost.next("com.quatevio.doctors.app.screens.PreRegistrationActivity");
    }
}
