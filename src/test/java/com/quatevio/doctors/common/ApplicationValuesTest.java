package com.quatevio.doctors.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * What the app sets up at start, and the rules the failed login (wipe) and the feature flags rest
 * on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationValuesTest {

    @Test
    public void startSetsUpWhatTheScreensRead() {
        assertTrue(ApplicationValues.appContext instanceof ApplicationValues);
        assertNotNull(ApplicationValues.currentDoctor);
        assertNotNull(ApplicationValues.remoteConfig);
        assertNotNull(ApplicationValues.getInstance().getNetworkComponent());
        assertNotNull(ApplicationValues.regularTypeface);
    }

    @Test
    public void activeOnlyWhileAScreenIsStarted() throws Exception {
        // the count is a static: zero in a new process, as each test's app stands for
        java.lang.reflect.Field started = ApplicationValues.class.getDeclaredField("startedActivities");
        started.setAccessible(true);
        started.setInt(null, 0);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ApplicationValues.hasActiveActivities());
        screen.pause().stop();
        assertFalse(ApplicationValues.hasActiveActivities());
    }

    @Test
    public void clearAppDataForgetsTheStoredState() {
        ApplicationValues.appContext.getSharedPreferences("com.quatevio.doctors.SHARED_PREF", Context.MODE_PRIVATE)
                .edit().putString("isRegistered", "2").commit();

        ApplicationValues.getInstance().clearAppData();

        assertEquals("0", ApplicationValues.appContext
                .getSharedPreferences("com.quatevio.doctors.SHARED_PREF", Context.MODE_PRIVATE)
                .getString("isRegistered", "0"));
    }

    @Test
    public void outOfStockSwapFollowsTheRemoteFlag() {
        assertFalse(OosFeatureChecker.isOosEnabled());
        ApplicationValues.appContext.getSharedPreferences(RemoteConfig.STORE, Context.MODE_PRIVATE)
                .edit().putString("OOS_Enabled", "true").commit();
        ApplicationValues.remoteConfig.activate();
        assertTrue(OosFeatureChecker.isOosEnabled());
    }
}
