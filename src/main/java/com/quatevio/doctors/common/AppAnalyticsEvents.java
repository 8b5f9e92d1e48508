/*
 * Sends diagnostics from anywhere in the app. Crashlytics records exceptions, with the main
 * activity name logged first. The report methods build a Bundle through createBaseBundle and pass
 * it, with an event name, to ApplicationValues.analytics.logEvent. Every bundle carries the
 * current doctor's id, a fixed app version string, the OS version and a reason, so
 * ApplicationValues.currentDoctor must be set before any report runs. sendCaseCountEvents instead
 * stores three case-count events as unsent SyncEvent rows in the local database. Most reporters
 * catch their own exceptions, but reportIssue and reportDataInconsistency let them reach the
 * caller.
 */
package com.quatevio.doctors.common;

import android.os.Bundle;
import android.text.TextUtils;

import app.device.info.DeviceInfo;
import com.quatevio.doctors.app.objects.Event;
import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class with static methods to report analytics events
 * and to log exceptions
 */
public final class AppAnalyticsEvents {
    /**
     * One Crashlytics instance, fetched once at class load and shared by both exception methods.
     */
    private static FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    public static final int DEFAULT_CODE = 0;
    /** Read where log lines once were; nothing sets them. */
    public static int logLevel;
    public static int flag;

    private AppAnalyticsEvents() {
        // unused
    }


    /**
     * Anywhere in your code you can call this to capture exception.
     * this will leave a log in Crashlytics with the exception
     *
     * @param e the exception which has to be logged
     */

    public static void logException(Throwable e) {
        // Log lines are attached to the next recorded report, so the activity name must be logged
        // before recordException to appear with it.
        AppAnalyticsEvents.crashlytics.log(ApplicationValues.mainActivityName);
        AppAnalyticsEvents.crashlytics.recordException(e);
    }

    /**
     * Like logException, but adds the caller's message as a second log line, so the report shows
     * the activity name, then the message, then the exception.
     */
    public static void logErrorWithMessage(String message, Exception e) {
        AppAnalyticsEvents.crashlytics.log(ApplicationValues.mainActivityName);
        AppAnalyticsEvents.crashlytics.log(message);
        AppAnalyticsEvents.crashlytics.recordException(e);

    }

    /**
     * Puts doctorId, appVersion and androidVersion again with the same values the base bundle
     * already set, then adds the issue text and stores the tag under type. Nothing is caught, so a
     * null currentDoctor or analytics throws to the caller.
     */
    public static void reportIssue(String tag, String issue) {
        Bundle bundle = createBaseBundle("Issue Reported");

        bundle.putString("doctorId", ApplicationValues.currentDoctor.getId());
        bundle.putString("appVersion", "v2.5.79");
        bundle.putString("androidVersion", DeviceInfo.getOsVersion());
        bundle.putString("issue", issue);
        bundle.putString("type", tag);
        ApplicationValues.analytics.logEvent(bundle, "Issue_Reported");
    }

    /**
     * The name serves both as the bundle's reason and as the logged event name, and info is free
     * text.
     */
    public static void logEventWithInfo(String name, String info) {
        try {

            Bundle bundle = createBaseBundle(name);
            bundle.putString("info", info);
            ApplicationValues.analytics.logEvent(bundle, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's reason is used both as the bundle reason and as the event name, so each
     * distinct reason becomes its own event. Exceptions propagate because nothing is caught.
     */
    public static void reportDataInconsistency(String consultationId, String localConsultationId, String patientId, String reason) {
        Bundle bundle = createBaseBundle("Data Inconsistency Issue");
        bundle.putString("consultationId", consultationId);
        bundle.putString("localConsultationId", localConsultationId);
        bundle.putString("patientId", patientId);
        bundle.putString("reason", reason);
        ApplicationValues.analytics.logEvent(bundle, reason);
    }

    /**
     * The reason goes into the bundle while the event name stays fixed, so all these failures
     * group under one event.
     */
    public static void reportLastSyncTimeFailure(String reason, String url) {
        try {
            Bundle bundle = createBaseBundle(reason);
            bundle.putString("source", url);
            ApplicationValues.analytics.logEvent(bundle, "Last_Sync_Time_Failure");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls three fields from a server error body and logs them, sending NA for any field that is
     * missing or empty.
     */
    public static void reportHttpResponseFailure(JSONObject jsonObject, String reason, String url) {
        String errorCode = null;
        String errorMessage = null;
        String responseCode = null;

        // optString returns an empty string for a missing key. For example, {"errorCode":"E12"}
        // gives errorCode E12, errorMessage NA and responseCode NA. A null jsonObject throws here,
        // is printed, and leaves all three null, which the next block also turns into NA.
        try {
            errorCode = jsonObject.optString("errorCode");
            errorMessage = jsonObject.optString("errorMessage");
            responseCode = jsonObject.optString("responseCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Bundle bundle = createBaseBundle("Dr Http Response Failed");
            bundle.putString("errorCode", TextUtils.isEmpty(errorCode) ? "NA" : errorCode);
            bundle.putString("errorMessage", TextUtils.isEmpty(errorMessage) ? "NA" : errorMessage);
            bundle.putString("responseCode", TextUtils.isEmpty(responseCode) ? "NA" : responseCode);
            // The reason argument is stored under source, while the bundle's reason field keeps
            // the fixed text.
            bundle.putString("source", reason);
            bundle.putString("url", TextUtils.isEmpty(url) ? "NA" : url);
            ApplicationValues.analytics.logEvent(bundle, "Dr_Http_Response_Failed");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportDownloadManagerFailure(String messageId, String error, String url, String source) {
        try {
            Bundle bundle = createBaseBundle("Download Manager Failure");
            bundle.putString("error", error);
            bundle.putString("messageId", messageId);
            bundle.putString("url", url);
            bundle.putString("source", source);
            ApplicationValues.analytics.logEvent(bundle, "Download_Manager_Failure");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The type argument is stored under the screen key. Unlike most reporters here, a failure goes
     * to Crashlytics rather than standard error.
     */
    public static void reportTemplateItemClicked(String templateId, String type) {
        try {
            Bundle bundle = createBaseBundle("Template Item Clicked");
            bundle.putString("templateId", templateId);
            bundle.putString("screen", type);
            ApplicationValues.analytics.logEvent(bundle, "Template_Item_Clicked");
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Common base for every bundle in this class, and callers may overwrite its four keys with
     * putString. A null ApplicationValues.currentDoctor makes getId throw.
     */
    public static Bundle createBaseBundle(String reason) {
        Bundle bundle = new Bundle();

        bundle.putString("doctorId", ApplicationValues.currentDoctor.getId());
        bundle.putString("appVersion", "v2.5.79");
        bundle.putString("androidVersion", DeviceInfo.getOsVersion());
        bundle.putString("reason", reason);
        return bundle;
    }

    /**
     * The screen is always ChatMessagesActivity, whatever the caller.
     */
    public static void reportOutOfMemoryError(String consultationId, String topic) {
        try {
            Bundle bundle = createBaseBundle("Out Of Memory Error");
            bundle.putString("screen", "ChatMessagesActivity");
            bundle.putString("consultationId", consultationId);
            bundle.putString("topic", topic);
            ApplicationValues.analytics.logEvent(bundle, "Out_Of_Memory_Error");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportFetchTemplateEvent(String subType) {
        try {
            Bundle bundle = createBaseBundle("Fetch_Template_Event");
            bundle.putString("subType", subType);
            ApplicationValues.analytics.logEvent(bundle, "Fetch_Template_Event");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * errorCode is stored under code. There is no NA substitution, so null arguments go in as null
     * values.
     */
    public static void reportFileUploadFailure(String url, String errorCode, String message) {
        try {
            Bundle bundle = createBaseBundle("File upload Failure");
            bundle.putString("url", url);
            bundle.putString("code", errorCode);
            bundle.putString("message", message);
            ApplicationValues.analytics.logEvent(bundle, "File_upload_Failure");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Queues one caseCount event each for ongoing, pending and closed consultations rather than
     * sending them. It returns early unless the doctor's verified value equals true, ignoring
     * case, and a null verified value throws.
     */
    public static void sendCaseCountEvents() {
        if (!ApplicationValues.currentDoctor.getVerified().equalsIgnoreCase("true")) {
            return;
        }

        ArrayList<Event> events = new ArrayList<>();

        Event ongoingCaseCountEvent = new Event();
        ongoingCaseCountEvent.setScreen("ongoing");
        ongoingCaseCountEvent.setEventType("caseCount");
        // The database count is turned into text in the element field, for example 4 ongoing
        // consultations give element 4.
        ongoingCaseCountEvent.setElement(String.valueOf(ConsultationDatabaseManager.getInstance().countOfOngoing()));
        events.add(ongoingCaseCountEvent);

        Event pendingCaseCountEvent = new Event();
        pendingCaseCountEvent.setScreen("pending");
        pendingCaseCountEvent.setEventType("caseCount");
        pendingCaseCountEvent.setElement(String.valueOf(ConsultationDatabaseManager.getInstance().countOfPending()));
        events.add(pendingCaseCountEvent);

        Event closedCaseCountEvent = new Event();
        closedCaseCountEvent.setScreen("closed");
        closedCaseCountEvent.setEventType("caseCount");
        closedCaseCountEvent.setElement(String.valueOf(ConsultationDatabaseManager.getInstance().countOfClosed()));
        events.add(closedCaseCountEvent);


        // Each event's JSON gets the doctor id, the device IMEI twice, and the current epoch
        // millis as contentLocalTime. A JSONException skips only that event.
        for (Event event : events) {
            JSONObject jsonObject = event.toJson();

            try {
                jsonObject.put("domain", "Doctor");
                jsonObject.put("imei", DeviceInfo.getImei(ApplicationValues.appContext));
                jsonObject.put("id", ApplicationValues.currentDoctor.getId());
                jsonObject.put("contentLocalTime", String.valueOf(System.currentTimeMillis()));
                jsonObject.put("appversion", "v2.5.79");
                jsonObject.put("platform", "Android");
                jsonObject.put("app_imei", DeviceInfo.getImei(ApplicationValues.appContext));
                jsonObject.put("source", "APIGateway");

                // Stored with attempt 0 and status notSent, with the JSON as text. This method
                // itself does no network work.
                SyncEvent syncEvent = new SyncEvent();
                syncEvent.setType("event");
                syncEvent.setAttemptNumber(0);
                syncEvent.setStatus("notSent");
                syncEvent.setData(jsonObject.toString());

                SyncEventDatabaseManager.getInstance().addSyncEvent(syncEvent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The error string is used as both the reason and the event name.
     */
    public static void logEvent(String error) {
        try {
            Bundle bundle = createBaseBundle(error);
            ApplicationValues.analytics.logEvent(bundle, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
