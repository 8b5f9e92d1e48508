package com.quatevio.doctors.gcmservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.work.ListenableWorker;

import app.preferences.SecurePrefs;

import backend.LocalBackend;

import host.AppHost;

import jalvodex.JalvoDexLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The token job that sign-in enqueues (SendJalvoDex), run as WorkManager runs it, gets the
 * device's token (FirebaseMessaging's stand-in: FCM's servers are not reached here) and posts it
 * for the signed-in doctor; once the back end takes it, it is marked sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmTokenTest {
    private LocalBackend backend;

    @Before
    public void signedIn() throws Exception {
        backend = AppHost.startBackend();
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("isRegistered", "1")
                .putString("id", "101").commit();
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void theTokenJobLeavesTheTokenAtTheBackEnd() throws Exception {
        new JalvoDexLauncher();
        assertEquals(ListenableWorker.Result.success(), AppHost.runWork("SendGcmTokenJob"));
        String token = SecurePrefs.getStringPref("fcm_id", "");
        assertFalse(token.isEmpty());
        for (int i = 0; i < 100 && !SecurePrefs.getStringPref("fcm_id_sent_to_server", "false").equals("true"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("true", SecurePrefs.getStringPref("fcm_id_sent_to_server", "false"));
        assertTrue(AppHost.state(backend).contains("\"gcm\":\"" + token + "\""));
    }
}
