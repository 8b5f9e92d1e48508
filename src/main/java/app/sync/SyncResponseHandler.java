/*
 * Parses server sync responses, applies them to the local consultation and message stores, and
 * then broadcasts a list refresh. handleResponse applies only the consultation array.
 * processSyncPayload also applies, in order, questions as messages, read receipts, delivered
 * receipts, control commands and the server's last sync time. It wraps each of these sections in
 * its own try block, so one failing section does not stop the rest. Both methods share
 * saveConsultations, which maps entries with Gson. The two async entry points wrap the work in
 * ResponseTask or SyncPayloadTask and use the shared pool only when called from the main thread.
 */
package app.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.RestAPIUtils;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import app.device.info.DeviceInfo;
import app.filetransfer.DebugUploader;
import app.preferences.SecurePrefs;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles sync responses and stores the consultations and messages they contain.
 */
@Instrumented
public final class SyncResponseHandler {
    /**
     * Shared by saveConsultationsAsync and handleResponseAsync. A cached pool starts new threads
     * when none are idle, so concurrent calls can apply payloads in parallel.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Applies consultations with reassign handling on, then broadcasts if asked to. A null, empty
     * or array-shaped response, or text that fails to parse, leaves fullResp null;
     * saveConsultations then returns at once and only the broadcast happens.
     */
    public static void handleResponse(String response, String source, boolean broadcastRefresh) {
        try {
            JSONObject fullResp = null;
            if (response != null && !response.isEmpty() && response.charAt(0) != '[') {
                try {
                    fullResp = new JSONObject(response);
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }

            saveConsultations(source, fullResp, true);

            if (broadcastRefresh) {
                sendRefreshBroadcast(source);
            }
        } catch (Exception e) {
            // Anything that escapes, including a failure while broadcasting, is logged and also
            // printed.
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * The action depends on which screen name ApplicationValues.mainActivityName holds. With
     * ChatMessagesActivity, the source "PatientHistory" gives "chat_list_refresh_patient_history"
     * and any other source gives "chat_list_refresh", plus a callertag extra of "Register".
     * Otherwise "consult_list_refresh" is sent with no extra.
     */
    private static void sendRefreshBroadcast(String source) {
        Intent intent = null;
        if (ApplicationValues.mainActivityName.equalsIgnoreCase(ChatMessagesActivity.class.getName())) {
            if (source.equalsIgnoreCase("PatientHistory")) {
                intent = new Intent("chat_list_refresh_patient_history");
            } else {
                intent = new Intent("chat_list_refresh");
            }
            intent.putExtra("callertag", "Register");
            intent.setPackage(ApplicationValues.appContext.getPackageName());
            // The broadcast is limited to this app's package, and only receivers holding the
            // permission named by R.string.app_permissions get it.
            ApplicationValues.appContext.sendBroadcast(intent, ApplicationValues.appContext.getString(R.string.app_permissions));

        } else {
            intent = new Intent("consult_list_refresh");
            intent.setPackage(ApplicationValues.appContext.getPackageName());
            ApplicationValues.appContext.sendBroadcast(intent, ApplicationValues.appContext.getString(R.string.app_permissions));
        }
    }

    /**
     * Processes a sync payload: consultations, messages, read and delivered states and control messages.
     */
    public static void processSyncPayload(String response, String source, boolean broadcastRefresh) {
        try {
            JSONObject fullResp = null;
            JSONArray questionsJSONArray = null;
            if (response != null && !response.isEmpty() && response.charAt(0) != '[') {
                try {
                    fullResp = new JSONObject(response);
                    // opt returns null for a missing key, which String.valueOf turns into "null",
                    // so only an explicit 0 or "0" stops here. That return leaves the whole
                    // method, skipping consultations, messages and the refresh broadcast.
                    String success = String.valueOf(fullResp.opt("success"));
                    if (success.equals("0")) {
                        // Do nothing if success value is 0
                        return;
                    }
                    // optString yields empty text when "questions" is absent, which leaves
                    // questionsJSONArray null. A parse failure here is logged while fullResp stays
                    // set, so the other sections still run.
                    String questions = fullResp.optString("questions");
                    if (!TextUtils.isEmpty(questions)) {
                        questionsJSONArray = new JSONArray(questions);
                    }

                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }

            // Reassign handling is off on this path, unlike in handleResponse.
            saveConsultations(source, fullResp, false);

            if (questionsJSONArray != null) {
                try {
                    // More than ten questions go through one bulk parse and insert, followed by a
                    // single consultation refresh. Ten or fewer are processed one by one: for
                    // example, 11 questions take the bulk path and 10 take the per-item loop.
                    if (questionsJSONArray.length() > 10) {
                        ArrayList<Message> messages = RestAPIUtils.parseMessages(questionsJSONArray, source);
                        MessageDatabaseManager.getInstance().bulkInsertMessage(messages, source);
                        ConsultationDatabaseManager.getInstance().updateConsultationData();
                    } else {
                        JSONObject questionJSONObject;
                        for (int i = 0; i < questionsJSONArray.length(); i++) {
                            try {
                                questionJSONObject = questionsJSONArray.getJSONObject(i);
                                if (i == 0) {
                                    // For the first question only, ApplicationValues.lastSyncTime
                                    // is moved to now if more than 10000 ms have passed since its
                                    // recorded value. processMessage runs for every question
                                    // either way.
                                    if (System.currentTimeMillis() - ApplicationValues.lastSyncTime > 10000L) {
                                        ApplicationValues.lastSyncTime = System.currentTimeMillis();
                                        RestAPIUtils.processMessage(source, questionJSONObject);
                                    } else {
                                        RestAPIUtils.processMessage(source, questionJSONObject);
                                    }
                                } else {
                                    RestAPIUtils.processMessage(source, questionJSONObject);
                                }

                                // Each question carrying a consultationId triggers an update of
                                // that server consultation. A failure on one question is logged
                                // and the loop goes on.
                                if (questionJSONObject.has("consultationId")) {
                                    String consultationid = questionJSONObject.optString("consultationId");
                                    if (consultationid != null) {
                                        ConsultationDatabaseManager.getInstance().updateServerConsultationData(consultationid);
                                    }
                                }
                            } catch (Exception e) {
                                AppAnalyticsEvents.logException(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            }

            try {
                JSONArray readjson = null;
                // The substring test runs over the whole serialized object. The following
                // optString check is what requires a non-empty "read" value, whose text is then
                // parsed as an array.
                if (fullResp != null && JSONObjectInstrumentation.toString(fullResp).contains("read") && !TextUtils.isEmpty(fullResp.optString("read"))) {
                    readjson = new JSONArray(fullResp.optString("read"));
                }
                JSONObject jObject;
                Message message;
                if (readjson != null) {
                    final JSONArray jArray = readjson;
                    JSONArrayInstrumentation.toString(jArray);
                    // Each receipt looks up the local message by its server id. Unknown ids are
                    // skipped; a known message gets readAt set and is saved again through
                    // addMessage.
                    for (int emp = 0; emp < jArray.length(); emp++) {
                        jObject = jArray.getJSONObject(emp);
                        if (jObject != null) {
                            String serverId = jObject.optString("id");
                            message = MessageDatabaseManager.getInstance().getMessageForServerId(serverId);
                            if (message != null && jObject.optString("readAt") != null) {
                                message.setReadAt(jObject.optString("readAt"));
                                MessageDatabaseManager.getInstance().addMessage(message);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }

            try {
                JSONArray deliveredjson = null;
                if (fullResp != null && JSONObjectInstrumentation.toString(fullResp).contains("delivered") && !TextUtils.isEmpty(fullResp.optString("delivered"))) {
                    deliveredjson = new JSONArray(fullResp.optString("delivered"));
                }
                JSONObject jsonObject;
                Message message;
                if (deliveredjson != null) {
                    final JSONArray jArray = deliveredjson;
                    JSONArrayInstrumentation.toString(jArray);
                    // Follows the same pattern as the read receipts, but writes deliveredAt
                    // instead.
                    for (int emp = 0; emp < jArray.length(); emp++) {
                        jsonObject = jArray.getJSONObject(emp);
                        if (jsonObject != null) {
                            String serverId = jsonObject.optString("id");
                            message = MessageDatabaseManager.getInstance().getMessageForServerId(serverId);
                            if (message != null && jsonObject.optString("deliveredAt") != null) {
                                message.setDeliveredAt(jsonObject.optString("deliveredAt"));
                                MessageDatabaseManager.getInstance().addMessage(message);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }

            try {
                JSONArray jsonArray = null;
                if (fullResp != null && JSONObjectInstrumentation.toString(fullResp).contains("controlMessages") && !TextUtils.isEmpty(fullResp.optString("controlMessages"))) {
                    jsonArray = new JSONArray(fullResp.optString("controlMessages"));
                }
                if (jsonArray != null) {
                    JSONArrayInstrumentation.toString(jsonArray);
                    for (int emp = 0; emp < jsonArray.length(); emp++) {
                        // Each entry is matched against four command strings. Empty entries and
                        // any other string do nothing, and a failure in one command is logged
                        // without stopping later commands.
                        String jsonString = jsonArray.optString(emp);
                        if (!TextUtils.isEmpty(jsonString)) {
                            switch (jsonString) {
                                case "fullFetch": {
                                    // The lastSyncTime section further down runs after this and
                                    // stores the payload's value over this zero whenever that
                                    // value is non-zero.
                                    try {
                                        // Remove last sync time to force a fullfetch call
                                        SecurePrefs.putLongPref(0L, "lastSyncTime");
                                        Context context = ApplicationValues.appContext;
                                        RestAPIUtils.syncData();
                                    } catch (Exception e) {
                                        AppAnalyticsEvents.logException(e);
                                    }
                                    break;
                                }
                                case "fetchDiff": {
                                    // Fetch data by sync call
                                    try {
                                        Context context = ApplicationValues.appContext;
                                        // Unlike fullFetch, this leaves the stored last sync time
                                        // as it is.
                                        RestAPIUtils.syncData();
                                    } catch (Exception e) {
                                        AppAnalyticsEvents.logException(e);
                                    }
                                    break;
                                }
                                case "deleteAll": {
                                    try {
                                        Context context = ApplicationValues.appContext;
                                        RestAPIUtils.clearData("cleanAll");
                                    } catch (Exception e) {
                                        AppAnalyticsEvents.logException(e);
                                    }
                                    break;

                                }
                                case "syncMessageDb": {
                                    // Upload message, consult, event db
                                    try {
                                        DebugUploader debugUploader = new DebugUploader();
                                        // Uploads run in the order message, consultation, events.
                                        // A failure in one skips the uploads after it, since all
                                        // three share one try.
                                        debugUploader.uploadMessageDb(ApplicationValues.appContext);
                                        debugUploader.uploadConsultDb(ApplicationValues.appContext);
                                        debugUploader.uploadEventsDb(ApplicationValues.appContext);
                                    } catch (Exception e) {
                                        AppAnalyticsEvents.logException(e);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }

            try {
                // optLong with a default of 0 skips this step when the key is missing, zero or not
                // numeric. Otherwise the value is saved and its gap from device time is recorded:
                // for example, a device clock of 1,000,500 and a lastSyncTime of 1,000,000 give a
                // local diff of 500.
                if (fullResp != null && fullResp.optLong("lastSyncTime", 0L) != 0L) {
                    long lastSyncTime = fullResp.getLong("lastSyncTime");
                    SecurePrefs.putLongPref(lastSyncTime, "lastSyncTime");
                    long serverTime = System.currentTimeMillis();
                    DeviceInfo.setLocalAppDiff(serverTime - lastSyncTime);
                }
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }

            // The broadcast runs after all sections, including when some of them failed and were
            // only logged.
            if (broadcastRefresh) {
                sendRefreshBroadcast(source);
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Parses consult data and persists the consultations.
     */
    public static void saveConsultations(String source, JSONObject fullResp, boolean handleReassign) {
        // Reads the consultation array from "consult", or from "consultData" when "consult" is
        // missing or empty, and saves each entry. With handleReassign set, reassigned
        // consultations are also closed or deleted. A null fullResp, or neither key present,
        // returns without writing anything.
        try {
            // Handle consultation Data
            JSONArray consultationJSONArray = null;
            // Because "consultData" contains the text "consult", the substring test passes for
            // either key. The optString check then decides, so a payload with only "consultData"
            // falls through to the second branch.
            if (fullResp != null && JSONObjectInstrumentation.toString(fullResp).contains("consult") && !TextUtils.isEmpty(fullResp.optString("consult"))) {
                consultationJSONArray = new JSONArray(fullResp.optString("consult"));
            } else if (fullResp != null && JSONObjectInstrumentation.toString(fullResp).contains("consultData") && !TextUtils.isEmpty(fullResp.optString("consultData"))) {
                consultationJSONArray = new JSONArray(fullResp.optString("consultData"));
            }
            if (consultationJSONArray == null) {
                return;
            }
            ConsultationDatabaseManager consultRegNoDatabaseManager = ConsultationDatabaseManager.getInstance();

            Consultation consultation;
            JSONObject consultationJSONObject;
            Gson gson = new Gson();
            // When the stored last sync time is 0, for example after a fullFetch command zeroed
            // it, a placeholder consultation with id "0", topic "Support" and patient "0" is saved
            // before the array is processed.
            if (SecurePrefs.getLongPref(0L, "lastSyncTime") == 0L) {
                consultation = new Consultation();
                consultation.setConsultationId("0");
                consultation.setTopic("Support");
                consultation.setPatient("0");
                consultRegNoDatabaseManager.addConsultation(consultation);
            }

            for (int emp = 0; emp < consultationJSONArray.length(); emp++) {
                try {
                    consultationJSONObject = consultationJSONArray.getJSONObject(emp);
                    // Each element is serialized again and mapped onto Consultation by Gson, then
                    // stamped with the source. Consultations from a "PatientHistory" source are
                    // also marked as follow-up links.
                    consultation = GsonInstrumentation.fromJson(gson, JSONObjectInstrumentation.toString(consultationJSONObject), Consultation.class);
                    consultation.setSource(source);
                    if (source.equalsIgnoreCase("PatientHistory")) {
                        consultation.setFollowUpLink("true");
                    }
                    // The local id comes from the message store. Null, empty, "null" and
                    // "undefined" values are ignored. Text that is not an integer throws, which
                    // skips this consultation through the per-item catch.
                    String localConsultationId = MessageDatabaseManager.getInstance().getLocalConsultationIdFromServerConsultaionId(consultation.getConsultationId());
                    if (localConsultationId != null && !localConsultationId.equalsIgnoreCase("") && !localConsultationId.equalsIgnoreCase("null") && !localConsultationId.equalsIgnoreCase("undefined")) {
                        consultation.setLocalConsultationId(Integer.parseInt(localConsultationId));
                    }

                    // A missing or "0" expected response time is replaced by one derived from
                    // createdAt through formatTimePlus30Min.
                    if (consultation.getExpectedResponseTime() == null || (consultation.getExpectedResponseTime() != null && consultation.getExpectedResponseTime().equalsIgnoreCase("0"))) {
                        consultation.setExpectedResponseTime(DoctorAppUtils.formatTimePlus30Min(consultation.getCreatedAt()));
                    }

                    // A rescheduled time is dropped when dashboardClose is "true".
                    if (consultation.getRescheduledTime() != null && consultation.getDashboardClose().equalsIgnoreCase("true")) {
                        consultation.setRescheduledTime(null);
                    }

                    // The consultation is saved before reassign handling, so a reassigned
                    // consultation is first stored as received and then either stored again or
                    // deleted.
                    if (consultRegNoDatabaseManager != null)
                        consultRegNoDatabaseManager.addConsultation(consultation);

                    // If consultation is reassign, remove it from dashboard consults
                    if (handleReassign && consultation.getReassign().equalsIgnoreCase("1")) {
                        // This applies when handleReassign is set and reassign equals "1" ignoring
                        // case. A consultation that already has a doctor response is kept but
                        // closed on the dashboard; one without a response is deleted.
                        if (consultation.getDoctorLastResponse() != null) {
                            consultation.setDashboardClose("true");
                            if (consultRegNoDatabaseManager != null)
                                consultRegNoDatabaseManager.addConsultation(consultation);
                        } else {
                            if (consultRegNoDatabaseManager != null)
                                consultRegNoDatabaseManager.deleteConsultation(consultation);
                        }

                    }

                } catch (Exception e) {
                    // A failure on one element is logged and the loop continues with the next one.
                    AppAnalyticsEvents.logException(e);
                }
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Executes {@link SyncPayloadTask} in a cached thread pool when on the main thread.
     */
    public static void saveConsultationsAsync(String response, String source) {
        // On the main thread the task is queued on the shared pool and this method returns at
        // once. On any other thread, processSyncPayload runs inline before returning. Either way
        // the refresh broadcast is on.
        Runnable task = new SyncPayloadTask(response, source);
        Thread mainThread = Looper.getMainLooper().getThread();
        if (Thread.currentThread() == mainThread) {
            executor.submit(task);
        } else {
            task.run();
        }
    }

    public static void handleResponseAsync(String response) {
        // Uses the same dispatch as above, running handleResponse with source "API" and
        // broadcasting on.
        Runnable task = new ResponseTask(response);
        Thread mainThread = Looper.getMainLooper().getThread();
        if (Thread.currentThread() == mainThread) {
            executor.submit(task);
        } else {
            task.run();
        }
    }
}
