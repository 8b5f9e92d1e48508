package app.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.quatevio.doctors.common.ApplicationValues;

import host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stored state every job reads (isRegistered, lastLogin, doctor profile) survives a round trip
 * through the encrypted store, and a value left in the old default preferences moves over once.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurePrefsTest {

    @Before
    public void keyStore() throws Exception {
        AppHost.prepare(); // the key store, and the store's static dropped as a new process would
    }

    @Test
    public void valuesComeBackAsStored() {
        SecurePrefs.putStringPref("isRegistered", "2");
        SecurePrefs.putLongPref(1234L, "lastLogin");
        SecurePrefs.putIntPref(7, "meds_db_version");
        SecurePrefs.putBooleanPref("Auto Suggest", true);

        assertEquals("2", SecurePrefs.getStringPref("isRegistered", "0"));
        assertEquals(1234L, SecurePrefs.getLongPref(0L, "lastLogin"));
        assertEquals(7, SecurePrefs.getIntPref("meds_db_version"));
        assertTrue(SecurePrefs.getBooleanPref("Auto Suggest", false));
    }

    @Test
    public void anOldDefaultPreferenceMovesToTheEncryptedStoreOnFirstRead() {
        PreferenceManager.getDefaultSharedPreferences(ApplicationValues.appContext).edit()
                .putString("doc_imei", "device-1").commit();

        assertEquals("device-1", SecurePrefs.getStringPref("doc_imei", ""));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ApplicationValues.appContext).contains("doc_imei"));
        assertEquals("device-1", SecurePrefs.getStringPref("doc_imei", ""));
    }
}
