/*
 * Tests RemoteConfig on its own: @Config swaps in a plain Application, so the app's start code
 * does not run, and each test builds RemoteConfig directly on the context. Values are read from
 * the RemoteConfig.STORE preferences and from defaults. The tests cover read precedence, a failed
 * fetch against an unreachable back end, and the rule that newly stored values are used only after
 * loadConfig, which calls listeners once per change.
 */
package com.quatevio.doctors.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import backend.LocalBackend;

import com.google.android.gms.tasks.Task;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import updates.UpdateError;
import updates.UpdateListener;

/**
 * The remote configuration that the start flow (old_flow_doctor), the feature flags and the
 * experiments read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedValueWinsOverDefaultAndAnUnknownKeyIsOff() {
        // Stored values are strings: "1" reads as true through getBoolean, and "12,34" overrides
        // the default of "".
        context.getSharedPreferences(RemoteConfig.STORE, Context.MODE_PRIVATE).edit()
                .putString("old_flow_doctor", "12,34").putString("OOS_Enabled", "1").commit();
        RemoteConfig config = new RemoteConfig(context);
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("old_flow_doctor", "");
        defaults.put("COMMON_EXPERIMENTS", "{}");
        config.setDefaults(defaults);

        assertEquals("12,34", config.getString("old_flow_doctor"));
        assertEquals("{}", config.getString("COMMON_EXPERIMENTS"));
        assertTrue(config.getBoolean("OOS_Enabled"));
        // A key with no default and nothing stored reads as "", and isEnabled reports it off.
        assertEquals("", config.getString("GET_ME_CASES"));
        assertFalse(config.isEnabled("GET_ME_CASES"));
    }

    /** The back end is down: the fetch fails and the values stored before stay for the next activation. */
    @Test
    public void aFailedFetchKeepsTheStoredValues() throws Exception {
        context.getSharedPreferences(RemoteConfig.STORE, Context.MODE_PRIVATE).edit().putString("OOS_Enabled", "1").commit();
        LocalBackend backend = new LocalBackend("127.0.0.1", 0, -1, -1);
        // Starting and then stopping the back end leaves a base URL with nothing listening; the
        // system property points fetches at it until the finally clears it.
        backend.start();
        System.setProperty("base_url.all", backend.baseUrl());
        backend.stop();
        try {
            Task<Void> fetch = new RemoteConfig(context).fetch();
            // Waits up to about 5 s for the task to finish, then expects it to have failed.
            for (int i = 0; i < 100 && !fetch.isComplete(); i++) Thread.sleep(50);
            assertFalse(fetch.isSuccessful());
        } finally {
            System.clearProperty("base_url.all");
        }
        // A new instance built after the failure still reads the value stored before it.
        assertTrue(new RemoteConfig(context).getBoolean("OOS_Enabled"));
    }

    @Test
    public void newValuesAreUsedOnlyOnceLoadedAndListenersHearOfAChangeOnce() {
        RemoteConfig config = new RemoteConfig(context);
        // A one-element array lets the anonymous listener change the count, since captured locals
        // must be effectively final.
        int[] updates = {0};
        config.addListener(new UpdateListener() {
            @Override
            public void onUpdate() {
                updates[0]++;
            }

            @Override
            public void onError(@NonNull UpdateError error) {
            }
        });
        context.getSharedPreferences(RemoteConfig.STORE, Context.MODE_PRIVATE).edit()
                .putString("new_medicine_templates", "true").commit();

        // Written after the instance was built, so the value is not seen until loadConfig runs.
        assertFalse(config.getBoolean("new_medicine_templates"));
        assertTrue(config.loadConfig().getResult());
        assertTrue(config.getBoolean("new_medicine_templates"));
        // A second load finds nothing new and returns false, so the listener has run once in all.
        assertFalse(config.loadConfig().getResult());
        assertEquals(1, updates[0]);
    }
}
