/*
 * Runs as a WorkManager background job that prunes the local consultation and message stores.
 * enqueueCleanup schedules a single unique run that carries a clean type. doWork then logs
 * consultation counts, sends the stored consultation ids to the server at most once a day, cleans
 * by type and logs the counts again. The cleanAll type drops both tables outright. The
 * cleanRoutine type deletes closed consultations past their age limits, along with their messages
 * and cached files, and removes expired sync events. A run that gets through cleaning ends by
 * broadcasting a patient list refresh and triggering a sync.
 */
package com.quatevio.doctors.service.worker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Event;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.app.ormlight.ConsultDatabaseHelper;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseHelper;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.file.objects.FileData;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.di.AppComponentImpl;

import org.json.JSONException;
import org.json.JSONObject;

import app.preferences.SecurePrefs;

@Instrumented
public class DbCleanerWorker extends Worker {

    public DbCleanerWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Cleans the message and consultation databases according to the given type
     * ("cleanAll" or "cleanRoutine"), then asks the patient list to refresh.
     */
    private void cleanDatabases(Context context, String type) {
        // Both database manager singletons are set up on demand, so the queries below and
        // deleteConsultationAndFiles find an instance.
        if (MessageDatabaseManager.getInstance() == null) {
            MessageDatabaseManager.init(context);
        }
        if (ConsultationDatabaseManager.getInstance() == null) {
            ConsultationDatabaseManager.init(context);
        }
        // Type matching ignores case. A type that is neither cleanAll nor cleanRoutine deletes
        // nothing but still reaches the refresh broadcast and sync below.
        if (type.equalsIgnoreCase("cleanAll")) {
            new MessageDatabaseHelper(context).dropMessageTable();
            new ConsultDatabaseHelper(context).dropConsultTable();
            // Resets lastSyncTime to 0 to go with the emptied tables.
            SecurePrefs.putLongPref(0l, "lastSyncTime");

            // doWork runs on a WorkManager background thread, so CleanAllRunnable is posted to the
            // main Looper and runs later on the main thread.
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new CleanAllRunnable(this, 5));

        } else if (type.equalsIgnoreCase("cleanRoutine")) {
            List<Consultation> consultations = ConsultationDatabaseManager.getInstance().getDashboardClosedConsultations();
            if (consultations.size() > 0) {
                // One try wraps the whole loop, so an exception from any consultation, including
                // one thrown by deleteConsultationAndFiles, is logged and skips the consultations
                // after it.
                try {
                    for (Consultation consultation : consultations) {
                        // Consultations whose personalized package is still valid are left alone;
                        // only the rest go through the age rules below.
                        if (!isPersonalizedPackage(consultation) || isPersonalizedPackageExpired(consultation)) {
                            // A summarised consultation is kept for three days after its
                            // summarized time: 86400000 ms is one day, so the limit is 259200000
                            // ms. For example, a consultation summarised 80 hours ago is 288000000
                            // ms old, which is over the limit, so it is deleted.
                            if (!TextUtils.isEmpty(consultation.getSummarizedTime())) {
                                long timeStampInLong = DoctorAppUtils.parseUtcTimeOrNow(consultation.getSummarizedTime());
                                long currentTimeStamp = System.currentTimeMillis();
                                if (currentTimeStamp - timeStampInLong > 86400000 * 3) {
                                    deleteConsultationAndFiles(consultation);
                                }
                            } else if (consultation.getCreatedAt() != null) {
                                long timeStampInLong = DoctorAppUtils.parseUtcTimeOrNow(consultation.getCreatedAt());
                                long currentTimeStamp = System.currentTimeMillis();
                                if (currentTimeStamp - timeStampInLong > 86400000) {
                                    deleteConsultationAndFiles(consultation);
                                }
                            } else if (!TextUtils.isEmpty(consultation.getValid()) && consultation.getValid().equalsIgnoreCase("false")) {
                                deleteConsultationAndFiles(consultation);
                            } else {
                                deleteConsultationAndFiles(consultation);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }
            // Expired sync events are removed in one bulk call, and only by the routine clean.
            List<SyncEvent> expiredEvents = SyncEventDatabaseManager.getInstance().getExpiredEvents();
            if (expiredEvents != null && expiredEvents.size() > 0) {
                SyncEventDatabaseManager.getInstance().deleteSyncEventBulk(expiredEvents);
            }
        }

        // Both clean types end here. The refresh broadcast goes only to this app's package and to
        // receivers that hold the permission named in R.string.app_permissions, and a sync is then
        // triggered.
        Intent fetchObject = new Intent("patient_list_refresh");
        fetchObject.setPackage(context.getPackageName());
        context.sendBroadcast(fetchObject, ApplicationValues.appContext.getString(R.string.app_permissions));
        RestAPIUtils.triggerSync();
    }

    /**
     * deletes Messages, Files and Consultation
     * <p>
     * case: 1. file present
     * deletes files, message and consultation
     * case: 2 Consultation and messages
     * deletes messages and consultation
     */
    private static void deleteConsultationAndFiles(Consultation consultation) {

        // A failed lookup of file messages leaves the list empty, so the messages and the
        // consultation are still deleted.
        String consultationId = consultation.getConsultationId();
        ArrayList<Message> fileArrayList = new ArrayList<>();

        try {
            fileArrayList.addAll(MessageDatabaseManager.getInstance().fileForConsultationId(
                    consultationId));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            for (Message message : fileArrayList) {
                try {
                    // Each file message's contentMeta JSON is parsed into FileData, and its file
                    // name is resolved under the app's external cache directory. A failure on one
                    // message is printed and the loop moves on to the next.
                    String metaData = message.getContentMeta();
                    if (!TextUtils.isEmpty(metaData)) {
                        FileData fileData = new Gson().fromJson(metaData, FileData.class);
                        File file = new File(ApplicationValues.appContext.getExternalCacheDir(), fileData.getFileName());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These deletes always run after the file loop and aren't caught here, so a failure
        // propagates to the try in cleanDatabases.
        MessageDatabaseManager.getInstance().deleteMessagesForConsultationId(consultation.getConsultationId());
        ConsultationDatabaseManager.getInstance().deleteConsultation(consultation);
    }

    /**
     * returns {@code true} if the consultation's topic is a personalized package topic and the
     * consultation is older than that topic's validity in days (100 days if it can't be read)
     */
    private static boolean isPersonalizedPackageExpired(Consultation consultation) {
        if (consultation != null && consultation.getTopic() != null && consultation.getTopic().length() > 0) {
            // The topic list is a comma-separated remote config string, split without trimming. An
            // entry matches only if it equals the topic apart from case, spaces included, and the
            // first match decides the result.
            String topics[] = ApplicationValues.remoteConfig.getString("personalized_package_topics").split(",");
            for (String topic : topics) {
                if (topic.equalsIgnoreCase(consultation.getTopic())) {
                    // Validity in days comes from a remote config JSON object keyed by topic. A
                    // missing key or unparsable JSON raises JSONException and keeps the default of
                    // 100, while a non-numeric value throws NumberFormatException out of this
                    // method.
                    long validity = 100;
                    try {
                        JSONObject validityObject = new JSONObject(ApplicationValues.remoteConfig.getString("personalized_package_validity_days"));
                        String duration = validityObject.getString(consultation.getTopic());
                        validity = Integer.valueOf(duration);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    long expiryTime = DoctorAppUtils.parseUtcTimeOrNow(consultation.getCreatedAt());
                    // validity is a long, so the product is computed in long arithmetic. For
                    // example, 30 days gives a limit of 2592000000 ms, which is beyond int range,
                    // and a consultation created 31 days ago returns true.
                    if (System.currentTimeMillis() - expiryTime > (86400000 * validity)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }


    /**
     * returns {@code true} if the consultation's topic is a personalized package topic
     */
    private static boolean isPersonalizedPackage(Consultation consultation) {
        // Matches topics the same way as isPersonalizedPackageExpired, and a null or empty topic
        // never counts as a personalized package.
        if (consultation != null && consultation.getTopic() != null && consultation.getTopic().length() > 0) {
            for (String topic : ApplicationValues.remoteConfig.getString("personalized_package_topics").split(",")) {
                if (topic.equalsIgnoreCase(consultation.getTopic())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * logs database stats before or after execution of this job
     */
    private static void logConsultationCounts(boolean isStart) {
        // Each count is queried in its own try and stays 0 on failure, so one failing query
        // doesn't hide the others.
        long pendingCount = 0;
        try {
            pendingCount = ConsultationDatabaseManager.getInstance().countOfPending();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long ongoingCount = 0;
        try {
            ongoingCount = ConsultationDatabaseManager.getInstance().countOfOngoing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long closedCount = 0;
        try {
            closedCount = ConsultationDatabaseManager.getInstance().countOfClosed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The description joins the counts with no separators, for example "Pending: 2Ongoing:
        // 1Closed: 5", and the event name ends in BEFORE or AFTER depending on isStart.
        // currentDoctor must be set before this runs. Otherwise the exception reaches doWork,
        // which returns retry.
        Event pendingCountEvent = new Event("CONSULTATION_COUNT_" + (isStart ? "BEFORE" : "AFTER"), "DbCleanerService", ("Pending: " + pendingCount + "Ongoing: " + ongoingCount + "Closed: " + closedCount), ApplicationValues.currentDoctor.getId() + "v2.5.79", "", "");

        RestAPIUtils.sendEvent(pendingCountEvent, false);
    }

    /**
     * enqueues Db cleaning Work to Workmanager as it is one time work
     */
    public static void enqueueCleanup(String cleanType) {
        // The clean type travels under the type input key, which doWork reads back.
        Data.Builder builder = new Data.Builder();
        builder.putString("type", cleanType);

        // The run waits for a connected network. After a retry result, WorkManager reschedules it
        // with a linear backoff of 5 minutes, then 10, then 15, and so on.
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest
                .Builder(DbCleanerWorker.class)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, 5, TimeUnit.MINUTES)
                .addTag(DbCleanerWorker.class.getName())
                .setInputData(builder.build())
                .build();

        // The unique work is named after the class and uses REPLACE, so a new request cancels any
        // pending or running cleanup and takes its place, and only the latest clean type runs.
        WorkManager.getInstance()
                .beginUniqueWork(DbCleanerWorker.class.getName(), ExistingWorkPolicy.REPLACE, workRequest)
                .enqueue();

    }

    /**
     * syncs consultations with server at most once every 24 hours
     */
    private static void syncConsultIds() {
        try {
            // The last update time defaults to 0, so the first run always passes the 24-hour
            // (86400000 ms) check.
            Long lastUpdatedTime = SecurePrefs.getLongPref(0l, "updateConsults");
            AppAnalyticsEvents.logEvent("UpdateConsultCrone");
            if (System.currentTimeMillis() - lastUpdatedTime > 86400000) {
                List<Consultation> consultations = ConsultationDatabaseManager.getInstance().getAllConsultations();
                ArrayList<String> consultIds = new ArrayList<>();
                if (consultations != null && consultations.size() > 0) {
                    for (Consultation consultation : consultations) {
                        if (!TextUtils.isEmpty(consultation.getConsultationId())) {
                            consultIds.add(consultation.getConsultationId());
                        }
                    }
                    // Ids are joined with commas, so ["a", "b", "c"] becomes "a,b,c". This one
                    // string is both logged in the event and passed to fetchConsultsOnDemand.
                    Iterator<String> iterator = consultIds.iterator();
                    StringBuilder ids = new StringBuilder();

                    ids.append(iterator.next());
                    while (iterator.hasNext()) {
                        ids.append(",");
                        ids.append(iterator.next());
                    }

                    String idsString = ids.toString();
                    Event event = new Event("UpdateConsultCrone", "DbCleanerService", "consultIds", idsString, "", "");
                    RestAPIUtils.sendEvent(event, false);
                    // DoctorRequestService gets its network dependencies through the app
                    // component's injection before any request is built from it.
                    DoctorRequestService doctorRequestService = new DoctorRequestService();
                    ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(doctorRequestService);
                    try {
                        // The request is made only when the network is available. Its failures are
                        // logged and don't stop the timestamp update below.
                        if (DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
                            RestAPIUtils.executeRequest(doctorRequestService.fetchConsultsOnDemand(idsString), "DbCleanerService");
                        }
                    } catch (Exception e) {
                        AppAnalyticsEvents.logException(e);
                    }
                }
                // The timestamp is saved even when there were no consultations or the request was
                // skipped, so the next attempt waits another 24 hours. Only an exception that
                // escapes to the outer catch leaves it unchanged, and then the next run tries
                // again.
                SecurePrefs.putLongPref(System.currentTimeMillis(), "updateConsults");
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    @NonNull
    @Override
    public final Result doWork() {
        try {
            String type = "cleanRoutine";
            // The last-called time is recorded before any other step, so it is updated even when
            // the run later fails.
            SecurePrefs.putLongPref(System.currentTimeMillis(), "DbCleanerServiceLastCalled");
            try {
                type = getInputData().getString("type");
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }
            // A missing or empty type falls back to cleanRoutine.
            if (TextUtils.isEmpty(type)) {
                type = "cleanRoutine";
            }
            // Counts are logged before and after, so the two events bracket the sync and the
            // clean.
            logConsultationCounts(true);
            syncConsultIds();
            cleanDatabases(ApplicationValues.appContext, type);
            logConsultationCounts(false);
        } catch (Exception e) {
            // Any exception that escapes these steps ends the run with retry, under the backoff
            // set in enqueueCleanup. Exceptions caught inside the steps still end in success.
            AppAnalyticsEvents.logException(e);
            return Result.retry();
        }
        return Result.success();
    }
}
