/*
 * Runs one incremental sync: it sends the stored last sync time to the server through a
 * DoctorRequestService and hands a non-empty reply to SyncResponseHandler. An empty reply ends the
 * job as failure, while any exception from the request or the processing asks WorkManager to
 * retry.
 */
package com.quatevio.doctors.service.worker;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;

import app.di.AppComponentImpl;

import app.sync.SyncResponseHandler;

import app.preferences.SecurePrefs;

public class LastSyncJob extends Worker {
    public LastSyncJob(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        var context =  getApplicationContext();
        long lastSyncTime = SecurePrefs.getLongPref(0, "lastSyncTime");
        var doctorRequestService = new DoctorRequestService();
        ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(doctorRequestService);

        try {
            var lastSyncTimeResult = doctorRequestService.syncDiff(context, String.valueOf(lastSyncTime), "LastSyncJob");
            // TextUtils.isEmpty also treats null as empty, so a missing reply fails without retry.
            if(TextUtils.isEmpty(lastSyncTimeResult)) {
                AppAnalyticsEvents.createBaseBundle("LastSyncTime result Empty");
                return Result.failure();
            }
            SyncResponseHandler.processSyncPayload(lastSyncTimeResult, "LastSyncJob", false);
        }catch(Exception ex)
        {
            AppAnalyticsEvents.logException(ex);
            return Result.retry();
        }
        return Result.success();
    }
}
