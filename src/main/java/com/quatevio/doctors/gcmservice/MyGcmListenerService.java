/*
 * Receives Firebase Cloud Messaging pushes and turns the data payload's "type" value into local
 * work. That work covers debug uploads of stored data, data cleanup, update fetches, login,
 * consultation fetches, status reports, event and message syncs, event deletion and a call-cancel
 * broadcast. Each type check is a separate if compared case-insensitively, and most wrap their
 * work in their own try, so one failure does not stop the next check. After the type checks,
 * handleMessage acknowledges the push, may start an update fetch, and restarts Pusher and MQTT. A
 * dropped-messages notice runs handleMessage without a message, and a new token schedules
 * SendJalvoDex.
 */
package com.quatevio.doctors.gcmservice;

import android.content.Intent;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.GCMAcknowledgement;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.data.remote.firebase.DoctorStatusReporter;
import com.quatevio.doctors.network.PusherService;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;
import com.quatevio.doctors.websocket.mqtt.MqttWrapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.di.AppComponentImpl;

import app.filetransfer.DebugUploader;

import java.util.Map;

import app.preferences.SecurePrefs;

public class MyGcmListenerService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String,String> data = remoteMessage.getData();
        // An empty payload skips every type check but still reaches handleMessage below.
        if(!data.isEmpty()){
            if(data.containsKey("type") && data.get("type").equalsIgnoreCase("getMessageIds")){
                try {
                    MessageDatabaseManager messageDatabaseManager = MessageDatabaseManager.getInstance();
                    // The stored message ids come back as one string, which is passed on to the
                    // uploader unchanged.
                    String list = messageDatabaseManager.getMessageIds();
                    DebugUploader debugUploader = new DebugUploader();
                    debugUploader.uploadMessageData(ApplicationValues.appContext, list);
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }
            if (data.containsKey("type") && data.get("type").equalsIgnoreCase("syncMessageDb")) {
                try {
                    // The three uploads run one after another; if one throws, the later ones are
                    // skipped for this push.
                    DebugUploader debugUploader = new DebugUploader();
                    debugUploader.uploadMessageDb(ApplicationValues.appContext);
                    debugUploader.uploadConsultDb(ApplicationValues.appContext);
                    debugUploader.uploadEventsDb(ApplicationValues.appContext);
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }

            if(data.containsKey("type") && data.get("type").equalsIgnoreCase("deleteAll")){
                try {
                    // The two cleanup types pass a different mode string to the same cleanData
                    // call.
                    RestAPIUtils.cleanData("cleanAll");
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }
            if(data.containsKey("type") && data.get("type").equalsIgnoreCase("cleanRoutine")){
                try {
                    RestAPIUtils.cleanData("cleanRoutine");
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }

            if(data.containsKey("type") && data.get("type").equalsIgnoreCase("fullFetch")){
                try {
                    // This is the only difference from fetchDiff below: lastSyncTime is stored as
                    // 0 before the same fetchUpdates call.
                    SecurePrefs.putLongPref(0L, "lastSyncTime");
                    RestAPIUtils.fetchUpdates();
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }
            if(data.containsKey("type") && data.get("type").equalsIgnoreCase("fetchDiff")){
                try {
                    RestAPIUtils.fetchUpdates();
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }

            if(data.containsKey("type") && data.get("type").equalsIgnoreCase("loginFromGcm")){
                try {
                    // From here on, most failures are printed rather than sent to analytics.
                    RestAPIUtils.login(getApplicationContext(),"MyGCMListenerService",true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(data.containsKey("type") && data.get("type").equalsIgnoreCase("fetchConsultationId")){
                try {
                    // The ids are passed as the raw payload string, or null if the key is missing.
                    String consultIds = data.get("consultationIds");
                    RestAPIUtils.fetchConsultations(consultIds);
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }

            if (data.containsKey("type") && data.get("type").equalsIgnoreCase("getFStats")) {
                try {
                    // The status report runs asynchronously, and the case-count events are sent
                    // right after it starts.
                    new DoctorStatusReporter().sendStatusAsync();
                    AppAnalyticsEvents.sendCaseCountEvents();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (data.containsKey("type") && data.get("type").equalsIgnoreCase("syncEvents")) {
                try {
                    RestAPIUtils.syncEvents();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (data.containsKey("type") && data.get("type").equalsIgnoreCase("syncMessage")) {
                try {
                    RestAPIUtils.syncMessages(ApplicationValues.appContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (data.containsKey("type") && data.get("type").equalsIgnoreCase("deleteEvents")) {
                try {
                    (SyncEventDatabaseManager.getInstance()).deleteEvents();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Unlike the handlers above, this one has no try, so an exception here leaves
            // onMessageReceived before handleMessage runs.
            if (data.containsKey("type") && data.get("type").equalsIgnoreCase("callCancelledByPatient")) {
                Intent intent = new Intent("CANCEL_CALL");
                if(data.containsKey("consultationId")){
                    intent.putExtra("consultationId", data.get("consultationId"));
                }
                if(data.containsKey("sessionId")){
                    intent.putExtra("sessionId", data.get("sessionId"));
                }
                // The package restricts delivery to this app, and sendBroadcast also requires each
                // receiver to hold the permission named by the string resource.
                intent.setPackage(ApplicationValues.appContext.getPackageName());
                sendBroadcast(intent, getString(R.string.app_permissions));
            }
        }
        // Runs for every push, whatever its type and even with an empty payload.
        try {
            handleMessage(remoteMessage);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    @Override
    public final void onDeletedMessages() {
        super.onDeletedMessages();
        // A null message skips the acknowledgement; only the sync check and the channel restarts
        // run.
        handleMessage(null);
    }

    @Override
    public final void onNewToken(String s) {
        super.onNewToken(s);
        // The new token in s is not passed on; the worker reads the current token from Firebase
        // itself.
        SendJalvoDex.enqueue();
    }

    // Acknowledges the push to the server, then triggers a sync and restarts the realtime channels
    public final void handleMessage(RemoteMessage remoteMessage) {
        if (remoteMessage != null) {
            String type = "",content = "";
            GCMAcknowledgement gcmAcknowledgement = new GCMAcknowledgement();
            // The push's sent time, in milliseconds, is stored as text.
            gcmAcknowledgement.setTime(String.valueOf(remoteMessage.getSentTime()));

            if(remoteMessage.getData().containsKey("type")) {
                type = (remoteMessage.getData().get("type"));
                gcmAcknowledgement.setType(type);
            }
            // content wins over contentId: with both keys the acknowledgement carries content, and
            // with only contentId it carries that.
            if(remoteMessage.getData().containsKey("content")) {
                content = (remoteMessage.getData().get("content"));
                gcmAcknowledgement.setContent(content);
            } else if(remoteMessage.getData().containsKey("contentId")) {
                content = (remoteMessage.getData().get("contentId"));
                gcmAcknowledgement.setContent(content);
            }
            // The whole payload map is sent as its toString form, e.g. {type=fetchDiff}.
            gcmAcknowledgement.setMessage(remoteMessage.getData().toString());
            if(remoteMessage.getData().containsKey("forwardId")) {
                gcmAcknowledgement.setForwardId(remoteMessage.getData().get("forwardId"));
            }
            try {
                // The service needs its Retrofit dependencies injected before sendAcknowledgement;
                // any failure is printed and the steps below still run.
                DoctorRequestService requestService = new DoctorRequestService();
                ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getAppComponent()).injectRetrofitCallback(requestService);
                requestService.sendAcknowledgement(gcmAcknowledgement);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fetch needs both the string flag equal to "true" in any case and the boolean pref
        // true; with neither pref stored, both defaults allow it.
        String data = SecurePrefs.getStringPref("gcm_message_channel_flag", "true");
        if (data.equalsIgnoreCase("true") && SecurePrefs.getBooleanPref("Data Source GCM", true)) {
            // The pending mark is stored before the fetch starts.
            SecurePrefs.putBooleanPref("GcmLastSyncRunPending", true);
            RestAPIUtils.fetchUpdates();
        }
        // These restarts run on every call, whatever the prefs or the acknowledgement outcome.
        PusherService.startPusherService(ApplicationValues.appContext);
        MqttWrapper.initialize();
    }
}
