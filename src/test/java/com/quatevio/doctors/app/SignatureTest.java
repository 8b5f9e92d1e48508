/*
 * Drives the signature screen end to end against a local back end that is started before each test
 * and stopped after it. The doctor id stored in preferences, 101, ends up in the uploaded file's
 * name. The test opens the screen and draws one stroke on the pad, which enables Save. It then
 * confirms the upload dialog and polls until the screen finishes. Last, it checks the toast and
 * that the back end holds the signature file.
 */
package com.quatevio.doctors.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import backend.LocalBackend;

import com.quatevio.doctors.R;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The doctor draws a signature and confirms it; it is uploaded through a presigned link. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
    private LocalBackend backend;

    @BeforeClass
    public static void built() {
        AppHost.assumeBuilt("com.quatevio.doctors.common.ApplicationValues", "com.quatevio.doctors.app.screens.CreateSignature");
    }

    @Before
    public void start() throws Exception {
        backend = AppHost.startBackend();
        // The id written here is the one that later appears in the uploaded name
        // signature_101.png. The commit is synchronous, so the screen opened in the test reads
        // these values.
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("isRegistered", "1").putString("id", "101").commit();
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void drawnSignatureIsUploaded() throws Exception {
        Activity screen = AppHost.open(new Intent(AppHost.app(), Class.forName("com.quatevio.doctors.app.screens.CreateSignature")));
        View save = screen.findViewById(R.id.save_signature);
        // Save starts disabled: nothing has been drawn yet.
        assertEquals(false, save.isEnabled());
        // The pad is taken as the first child of the container, not found by its own id.
        View pad = ((ViewGroup) screen.findViewById(R.id.signature_container)).getChildAt(0);
        // One stroke as a down, move, up sequence at event times 0, 10 and 20 ms. It goes from
        // (20,20) through (120,60) to (200,40), enough for the pad to count as drawn.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 40, 0));
        assertTrue(save.isEnabled());
        AppHost.tap(save);
        // Save opens a confirmation dialog; the upload only starts from its OK control.
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_image_upload));
        // The upload finishes off the main thread, so this polls up to 100 times 50 ms (about 5
        // s). Each round idles the main looper so posted results run, stopping once the screen is
        // finishing.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Signature saved", ShadowToast.getTextOfLatestToast());
        // The back end's recorded state must name the file built from doctor id 101.
        assertTrue(AppHost.state(backend).contains("signature_101.png"));
    }
}
