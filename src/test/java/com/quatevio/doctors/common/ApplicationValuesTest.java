/*
 * Checks the application-wide statics that the start sets up, the started-activity count behind
 * hasActiveActivities, the wipe done by clearAppData, and the out-of-stock flag read from the
 * remote configuration. There is no shared setup: only the launcher test starts a local back end,
 * and it stops it in a finally block. The other tests work on the application and shared
 * preferences that Robolectric sets up for each test.
 */
package com.quatevio.doctors.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;

import com.quatevio.doctors.R;
import com.quatevio.doctors.doctorCalendar.activity.DoctorCalendar;

import host.AppHost;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * What the app sets up at start (the remote configuration that the local back end serves), and the
 * rules the failed login (wipe) and the feature flags rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationValuesTest {

    @Test
    public void startSetsUpWhatTheScreensRead() {
        // Robolectric creates the application class the manifest declares, so appContext holding
        // an ApplicationValues shows that the start code ran in it.
        assertTrue(ApplicationValues.appContext instanceof ApplicationValues);
        assertNotNull(ApplicationValues.currentDoctor);
        assertNotNull(ApplicationValues.remoteConfig);
        assertNotNull(ApplicationValues.getInstance().getNetworkComponent());
        assertNotNull(ApplicationValues.regularTypeface);
    }

    /** #29: the launcher fetches the served configuration before Home: its drawer has the calendar item. */
    @Test
    public void theLauncherReadsTheServedConfiguration() throws Exception {
        LocalBackend backend = AppHost.startBackend();
        try {
            // commit rather than apply writes these four preferences before the launcher is opened
            // and reads them.
            PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putString("terms_and_conditions", "true")
                    .putString("welcome_screen", "true").putString("isRegistered", "1").putString("id", "101").commit();
            AppHost.signIn();
            AppHost.open(AppHost.launcher());
            // The launcher must start Home next, with no other screen in between.
            Activity home = AppHost.open(AppHost.next("com.quatevio.doctors.consult.screens.HomeScreenActivity"));
            RecyclerView drawer = AppHost.openDrawer(home);
            // Position 1 in the drawer must be the Calendar item, which comes from the
            // configuration the back end served.
            TextView calendar = drawer.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.draweritem_Text);
            assertEquals("Calendar", calendar.getText().toString());
            // The tap goes to the row's layout, not its text, and must start DoctorCalendar.
            AppHost.tap(drawer.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.draweritem_Layout));
            AppHost.next(DoctorCalendar.class.getName());
        } finally {
            AppHost.stopBackend(backend);
        }
    }

    @Test
    public void activeOnlyWhileAScreenIsStarted() throws Exception {
        // the count is a static: zero in a new process, as each test's app stands for
        java.lang.reflect.Field started = ApplicationValues.class.getDeclaredField("startedActivities");
        started.setAccessible(true);
        started.setInt(null, 0);
        // setup() drives create, start and resume, which brings the count above zero.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ApplicationValues.hasActiveActivities());
        // Pausing and then stopping the only screen brings the count back to zero.
        screen.pause().stop();
        assertFalse(ApplicationValues.hasActiveActivities());
    }

    @Test
    public void clearAppDataForgetsTheStoredState() {
        ApplicationValues.appContext.getSharedPreferences("com.quatevio.doctors.SHARED_PREF", Context.MODE_PRIVATE)
                .edit().putString("isRegistered", "2").commit();

        // The key was stored as "2"; reading "0" afterwards, with "0" as the default, means the
        // wipe removed it or reset it.
        ApplicationValues.getInstance().clearAppData();

        assertEquals("0", ApplicationValues.appContext
                .getSharedPreferences("com.quatevio.doctors.SHARED_PREF", Context.MODE_PRIVATE)
                .getString("isRegistered", "0"));
    }

    @Test
    public void outOfStockSwapFollowsTheRemoteFlag() {
        // With nothing stored the flag is off; a value written to RemoteConfig.STORE takes effect
        // only after activate().
        assertFalse(OosFeatureChecker.isOosEnabled());
        ApplicationValues.appContext.getSharedPreferences(RemoteConfig.STORE, Context.MODE_PRIVATE)
                .edit().putString("OOS_Enabled", "true").commit();
        ApplicationValues.remoteConfig.activate();
        assertTrue(OosFeatureChecker.isOosEnabled());
    }
}
