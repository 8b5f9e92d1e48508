package com.quatevio.doctors.consult.screens;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.data.remote.firebase.DoctorStatusReporter;

/**
 * The home screen's periodic task (every 90 s on its scheduler thread): reports the doctor's status
 * with the current case counts, then refreshes the support unread dot on the main thread.
 */
public final class HomeStatusTask implements Runnable {
    public final HomeScreenActivity activity;

    public HomeStatusTask(HomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            new DoctorStatusReporter().sendStatusAsync();
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        activity.runOnUiThread(activity::refreshUnreadDot);
    }
}
