package com.quatevio.doctors.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.preference.PreferenceManager;

import app.preferences.SecurePrefs;

import backend.LocalBackend;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The silent re-login. Home asks for it at most once an
 * hour; a reply with session=fail forces it. The login reaches the back end with the device's
 * credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class SilentReloginTest {
    private LocalBackend backend;

    @Before
    public void signedIn() throws Exception {
        backend = AppHost.startBackend();
        // the device's id (the login's username) is made once the phone-state permission is granted
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("isRegistered", "1")
                .putString("id", "101").putString("fb_account_kit_login", "true").putString("accessToken", "t")
                .putString("phonenumber", "+919900000101").commit();
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    @Test
    public void loginAtMostHourlyUnlessForced() throws Exception {
        RestAPIUtils.sendLoginRequest(AppHost.app(), "HomeScreen", false);
        long first = SecurePrefs.getLongPref(0L, "lastLogin");
        assertTrue(first > 0);
        Thread.sleep(5);
        RestAPIUtils.refreshUserProfile();
        assertEquals(first, SecurePrefs.getLongPref(0L, "lastLogin"));
        RestAPIUtils.sendLoginRequest(AppHost.app(), "postReplyResponse", true);
        assertTrue(SecurePrefs.getLongPref(0L, "lastLogin") > first);
        Thread.sleep(1000);
        assertTrue(AppHost.state(backend).contains("\"username\""));
    }
}
