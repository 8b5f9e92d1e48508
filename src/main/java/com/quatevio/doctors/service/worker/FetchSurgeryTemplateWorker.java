/*
 * Downloads surgery templates from the primary Firebase database page by page into local storage
 * as a unique WorkManager job. doWork starts at the stored surgery count and passes it to
 * queryPrimary. It then waits on a TaskCompletionSource that SurgeryTemplateListener completes,
 * saves each page on the worker thread and advances the position by 1000. The listener stops the
 * loop on an empty page and sets the result array that doWork returns.
 */
package com.quatevio.doctors.service.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.data.model.SurgeryTemplate;
import com.quatevio.doctors.data.remote.firebase.FirebaseDatabaseProvider;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.repository.DataRepository;

public class FetchSurgeryTemplateWorker extends Worker {

    public FetchSurgeryTemplateWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * KEEP ignores a new request while one with this unique name is pending or running. Retries
     * back off linearly in 10-minute steps, and the job needs a connected network.
     */
    public static void enqueueWork() {
        if (WorkManager.getInstance() != null) {
            ExistingWorkPolicy existingWorkPolicy = ExistingWorkPolicy.KEEP;
            // Create a Constraints object that defines when the task should run
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            // ...then create a OneTimeWorkRequest that uses those constraints
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FetchSurgeryTemplateWorker.class)
                    .setConstraints(constraints)
                    .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.MINUTES)
                    .addTag("FetchSurgeryTemplateWorker")
                    .build();
            WorkManager.getInstance()
                    .beginUniqueWork(
                            "FetchSurgeryTemplateWorker",
                            existingWorkPolicy,
                            workRequest
                    )
                    .enqueue();
        } else {
            AppAnalyticsEvents.logException(new Exception("WorkManager Instance Null"));
        }
    }


    @SuppressWarnings("BusyWait")
    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        // processing and result are one-element arrays so SurgeryTemplateListener can end the loop
        // and record success.
        final boolean[] processing = {true};
        final var result = new Result[]{ListenableWorker.Result.retry()};
        // Paging resumes at the number of stored surgeries.
        var count = DataRepository.getInstance().countSurgeries();

        try {
            int counter = (int) count;
            while (processing[0]) {
                var taskCompletionSource = new TaskCompletionSource<DataSnapshot>();
                FirebaseDatabaseProvider
                        .getInstance()
                        .queryPrimary(
                                getApplicationContext().getString(R.string.surgery_templates),
                                counter,
                                new SurgeryTemplateListener(result, taskCompletionSource, processing));
                var task = taskCompletionSource.getTask();
                try {
                    // A failed or interrupted wait becomes a failed task, which the else branch
                    // below handles.
                    Tasks.await(task);
                } catch (Exception e) {
                    e.toString();
                    task = Tasks.forException(e);
                }

                if (task.isSuccessful()) {
                    var dataSnapshot = task.getResult();
                    var templates = new ArrayList<SurgeryTemplate>();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        if (ds.getValue(SurgeryTemplate.class) != null) {
                            templates.add(ds.getValue(SurgeryTemplate.class));
                        }
                    }
                    if (templates.size() > 0) {
                        // saveSurgeries is called on the worker thread before the next query is
                        // made.
                        DataRepository.getInstance().saveSurgeries(templates);
                    }
                    templates.clear();
                    // The position moves by a fixed 1000 whatever the page held: starting from 250
                    // stored surgeries, the queries use 250, 1250, 2250 and so on until a page
                    // comes back empty.
                    counter += 1000;
                    // Pauses one second between pages; an interruption here reaches the outer
                    // catch and ends with retry.
                    Thread.sleep(1000);
                } else {
                    // A failed query clears the stored surgery templates and ends paging. The
                    // result is retry, so a later run fetches the templates again.
                    Objects.toString(task.getException());
                    AppAnalyticsEvents.logException(task.getException());
                    DataRepository.getInstance().clearSurgeryTemplates();
                    result[0] = Result.retry();
                    break;
                }
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
            return Result.retry();
        }
        // When an empty page ends the loop, this is the success set by the listener; after a
        // failed query it is retry.
        return result[0];
    }
}
