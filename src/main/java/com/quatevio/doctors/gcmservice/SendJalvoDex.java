/*
 * WorkManager job that fetches the current Firebase Messaging token. For a registered user it
 * stores the token, sends it to the server when fcm_id_sent_to_server is "false", and subscribes
 * to the topic in topics. enqueue schedules one unique SendGcmTokenJob that needs a network
 * connection and replaces any unfinished job of that name. doWork blocks on the token task and
 * asks for a retry on a missing or empty token. It returns failure on any other exception and
 * succeeds otherwise, including when the user is not registered.
 */
package com.quatevio.doctors.gcmservice;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import app.di.AppComponentImpl;

import java.util.concurrent.TimeUnit;

import app.preferences.SecurePrefs;

public class SendJalvoDex extends Worker {
    /**
     * Only the first entry is ever subscribed.
     */
    private static final String[] topics = {"global"};

    public SendJalvoDex(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void enqueue() {
        if (WorkManager.getInstance() != null) {
            // REPLACE cancels an unfinished earlier job of this name. LINEAR backoff multiplies 30
            // s by the attempt count, so retries wait about 30 s, 60 s, 90 s and so on.
            WorkManager.getInstance().beginUniqueWork("SendGcmTokenJob", ExistingWorkPolicy.REPLACE,
                    new OneTimeWorkRequest.Builder(SendJalvoDex.class)
                            .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                            .setInitialDelay(0, TimeUnit.SECONDS)
                            .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.SECONDS)
                            .build()).enqueue();
        }
    }

    @Override
    @NonNull
    public final Result doWork() {
        try {
            // When isRegistered holds "0" (also its default), nothing is fetched and the job still
            // reports success.
            if (!SecurePrefs.getStringPref("isRegistered", "0")
                    .equalsIgnoreCase("0")) {
                Task<String> firebase = FirebaseMessaging.getInstance().getToken();
                try {
                    // Worker runs doWork off the main thread, so blocking here is allowed; an
                    // await failure is only logged, and the isSuccessful check below decides the
                    // result.
                    Tasks.await(firebase);
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }

                if (firebase.isSuccessful() && firebase.getResult() != null) {
                    String token = firebase.getResult();
                    if (TextUtils.isEmpty(token)) {
                        AppAnalyticsEvents.logException(new Exception("SendGcmTokenJob Empty FireBase Token"));
                        // An empty token is retried, as is a failed token task below.
                        return Result.retry();
                    } else {
                        registerToken(token);
                        // Subscribing happens after registerToken, whether or not the token was
                        // sent to the server.
                        FirebaseMessaging.getInstance().subscribeToTopic(topics[0]);
                    }
                } else {
                    AppAnalyticsEvents.logException(new Exception("Unable to get FireBase Token Result"));
                    return Result.retry();
                }
            }
        } catch (Exception e) {
            e.getMessage();
            AppAnalyticsEvents.logException(e);
            return Result.failure();
        }

        return Result.success();
    }

    private static void registerToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            // The token is stored every time, even when it is not sent.
            SecurePrefs.putStringPref("fcm_id", token);
            // True when the pref is "false" or not stored, and only then is the token sent to the
            // server.
            boolean isTokenRegistered = SecurePrefs.getStringPref("fcm_id_sent_to_server", "false").equalsIgnoreCase("false");
            if(isTokenRegistered) {
                DoctorRequestService requestService = new DoctorRequestService();
                ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getAppComponent()).injectRetrofitCallback(requestService);
                requestService.registerFcmId(token);
            }
        }
    }
}
