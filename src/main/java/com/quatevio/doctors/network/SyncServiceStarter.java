/*
 * Receives whether stored sync events need resending. On a true result with a network available,
 * it starts SyncEventService as a foreground service unless that service is already running.
 * isMyServiceRunning compares the class name with each running service that ActivityManager
 * reports. If that lookup throws, the exception is logged and the service counts as not running.
 * Errors from the source Single are only logged.
 */
package com.quatevio.doctors.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

final class SyncServiceStarter implements SingleObserver<Boolean> {
    @Override
    public final void onSubscribe(Disposable d) {
        // Nothing to do
    }

    @Override
    public final void onSuccess(Boolean needToResend) {
        Context mContext = ApplicationValues.appContext;
        String SyncEventService = SyncEventService.class.getName();
        String[] labels = DoctorAppUtils.dosageLabels;

        if (!isMyServiceRunning(mContext, SyncEventService)) {
            // ContextCompat.startForegroundService uses startForegroundService on platforms that
            // require it, so the started service has to call startForeground soon after starting.
            if (needToResend && DoctorAppUtils.isNetworkAvailable(mContext))
                ContextCompat.startForegroundService(mContext, new Intent(mContext, SyncEventService.class));
        }
    }

    @Override
    public final void onError(Throwable e) {
        AppAnalyticsEvents.logException(e);
    }

    private boolean isMyServiceRunning(Context context, String service_name) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // On newer Android versions this list holds only the calling app's own services, which
            // is enough to check for this app's SyncEventService.
            List<ActivityManager.RunningServiceInfo> runningList = manager.getRunningServices(Integer.MAX_VALUE);
            if (runningList != null) {
                for (ActivityManager.RunningServiceInfo service : runningList) {
                    if (service_name.equals(service.service.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            AppAnalyticsEvents.logException(ex);
        }
        return false;
    }
}
