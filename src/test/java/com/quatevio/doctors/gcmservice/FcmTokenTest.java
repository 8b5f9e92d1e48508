package com.quatevio.doctors.gcmservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import app.preferences.SecurePrefs;

import backend.LocalBackend;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J06: the token that SendJalvoDex gets from FCM (the outside service, not reached here) is posted
 * for the signed-in doctor, and once the back end takes it, it is marked sent.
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
    public void theTokenReachesTheBackEndAndIsMarkedSent() throws Exception {
        DoctorRequestService requests = new DoctorRequestService();
        ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent().injectRetrofitCallback(requests);
        requests.registerFcmId("fcm-token-101");
        for (int i = 0; i < 100 && !SecurePrefs.getStringPref("fcm_id_sent_to_server", "false").equals("true"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("true", SecurePrefs.getStringPref("fcm_id_sent_to_server", "false"));
        assertTrue(AppHost.state(backend).contains("\"gcm\":\"fcm-token-101\""));
    }
}
