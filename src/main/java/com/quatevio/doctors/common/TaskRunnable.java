/*
 * Runs one of four small jobs, picked by the integer task type given at construction, on an
 * argument whose required class depends on that type. Type 0 expects a DataRepository and may
 * enqueue a network-constrained diagnosis fetch through WorkManager, type 1 stores a Message
 * through MessageDatabaseManager, type 2 hands a SearchView to SearchView.g, and any other type
 * sets the NewRelic user id from a String. Both fields are final, so one instance always runs the
 * same job, and an argument of the wrong class fails with ClassCastException inside run.
 */
package com.quatevio.doctors.common;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.service.worker.FetchDiagnosisWorker;
import com.google.android.material.search.SearchView;
import com.newrelic.agent.android.NewRelic;

import java.util.concurrent.TimeUnit;

import app.repository.DataRepository;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the switch branch in run; any value other than 0, 1 and 2 falls to the default
     * branch.
     */
    public final int taskType;
    public final Object taskArg;


    public TaskRunnable(Object taskArg, int taskType) {
        this.taskType = taskType;
        this.taskArg = taskArg;
    }

    @Override
    public final void run() {
        int type = taskType;
        Object arg = taskArg;
        switch (type) {
            case 0:
                DataRepository repository = (DataRepository) arg;
                // Schedule the diagnosis fetch only below the threshold and when enabled remotely
                if (repository.countDiagnoses() < 80500L
                        && ApplicationValues.remoteConfig.getBoolean("fetch_templates_firebase")) {
                    if (WorkManager.getInstance() != null) {
                        Constraints workConstraints = new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build();
                        // Because the work is enqueued as unique work named FetchDiagnosisWorker
                        // with KEEP, a call made while that work is still pending or running adds
                        // nothing, and LINEAR backoff makes retry delays grow linearly from 10
                        // minutes.
                        OneTimeWorkRequest oneTimeWork =
                                new OneTimeWorkRequest.Builder(FetchDiagnosisWorker.class)
                                        .setConstraints(workConstraints)
                                        .setBackoffCriteria(BackoffPolicy.LINEAR,
                                                10L, TimeUnit.MINUTES)
                                        .addTag("FetchDiagnosisWorker").build();
                        WorkManager.getInstance().beginUniqueWork("FetchDiagnosisWorker",
                                ExistingWorkPolicy.KEEP, oneTimeWork).enqueue();
                    } else {
                        AppAnalyticsEvents.logException(new Exception("WorkManager Instance Null"));
                    }
                }
                break;
            case 1:
                Message message = (Message) arg;
                String doctorUrl = RestAPIUtils.createDoctorUrl;
                MessageDatabaseManager.getInstance().addMessage(message);
                break;
            case 2:
                SearchView.g((SearchView) arg);
                break;
            default:
                NewRelic.setUserId((String) arg);
        }

    }

}
