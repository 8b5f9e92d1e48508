/*
 * Builds the doctor app's form POST requests and sends them through the injected
 * ApiRequestExecutor. Fire-and-forget calls wrap a parameter map in an ApiRequest and pass it to
 * the dispatcher with a callback. When no callback is given, this service receives the result
 * itself and forwards it to ApiResponseHandler. The fetch and sync methods use the executor's
 * apiService directly, run the Call synchronously and return the validated body or null, while
 * registerFcmId and triggerConsultClosure enqueue their Call with their own Retrofit callbacks.
 * Most request builders read ApplicationValues.doctor, so it must be set before they run.
 */
package com.quatevio.doctors.network.retrofitUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Event;
import com.quatevio.doctors.app.objects.GCMAcknowledgement;
import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.CommonUtils;
import com.quatevio.doctors.network.MessageFetchNewService;
import com.quatevio.doctors.network.RestAPIUtils;
import com.newrelic.agent.android.instrumentation.Instrumented;

import app.device.info.DeviceInfo;
import app.preferences.SecurePrefs;
import app.consult.ui.PresenterTarget;
import app.calldialog.ConfirmScheduleFragment;
import app.callbacks.DoctorStatusListener;

import java.io.IOException;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

@Instrumented
public final class DoctorRequestService implements ApiCallback {

    /**
     * Supplied by dependency injection and used by every send path, either through execute or
     * through its apiService, so it must be injected before any request method is called.
     */
    @Inject
    ApiRequestExecutor dispatcher;

    /**
     * Default handler for requests sent with this service as their callback (postForm,
     * sendSyncEvent, and enqueueRequest with a null callback); it reports the API name and the
     * sent parameters to ApiResponseHandler.onRequestFailed.
     */
    @Override
    public final void onComplete(String apiName, HashMap<String, String> map) {
        ApiResponseHandler.onRequestFailed(apiName, map);
    }

    /**
     * Default handler for the server reply on those same requests: the HTTP code and body text go
     * to ApiResponseHandler.onApiResponse together with the API name and parameters.
     */
    @Override
    public final void onError(int responseCode, String responseMessage, String apiName, HashMap map) {
        ApiResponseHandler.onApiResponse(responseCode, responseMessage, apiName, map);
    }

    /**
     * Fire-and-forget form POST; the outcome arrives at this service's own onComplete or onError.
     */
    public final void postForm(String endPoint, HashMap<String, String> map) {
        ApiRequest apiRequest = new ApiRequest(endPoint, map);
        dispatcher.execute(apiRequest, this);
    }

    /**
     * Flattens the top-level keys of the sync event's JSON data into a string map, then sends an
     * ApiRequest that carries both the SyncEvent and that map. A key whose value cannot be read is
     * skipped and the rest are still sent. If the data is not valid JSON, nothing is sent and the
     * exception is only printed.
     */
    public final void sendSyncEvent(String endPoint, SyncEvent syncEvent) {
        try {
            JSONObject syncData = new JSONObject(syncEvent.getData());
            HashMap<String, String> map = new HashMap<String, String>();
            for (int i = 0; i < syncData.length(); i++) {
                try {
                    String key = syncData.names().getString(i);
                    String value = syncData.getString(key);
                    map.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ApiRequest apiRequest = new ApiRequest(endPoint, syncEvent);
            apiRequest.setParams(map);
            dispatcher.execute(apiRequest, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an unstarted Call, so the caller chooses between a blocking execute and an
     * asynchronous enqueue.
     */
    public final Call<String> createPostCall(String endPoint, HashMap<String, String> params) {
        Call<String> call = dispatcher.apiService.genericPost(endPoint, params);
        return call;
    }

    /**
     * A null callback makes this service handle the reply itself through onComplete and onError;
     * reportConsultationDrop relies on this.
     */
    public final void enqueueRequest(ApiCallback callback, String apiName, HashMap param) {
        ApiRequest apiRequest = new ApiRequest(apiName, param);
        if (callback == null) {
            dispatcher.execute(apiRequest, this);
        } else {
            dispatcher.execute(apiRequest, callback);
        }
    }

    /**
     * Posts a push-message acknowledgement together with the doctor id, IMEI and current local
     * time. The null replacements are written back into the GCMAcknowledgement, so the caller's
     * object keeps the empty strings afterwards. Any exception while building or sending the
     * request is printed and swallowed.
     */
    public final void sendAcknowledgement(GCMAcknowledgement gcmAcknowledgement) throws Exception {
        try {
            HashMap<String, String> map = new HashMap<>();
            //missing values are sent as empty strings
            if (gcmAcknowledgement.getContent() == null) {
                gcmAcknowledgement.setContent("");
            }

            if (gcmAcknowledgement.getForwardId() == null) {
                gcmAcknowledgement.setForwardId("");
            }

            if (gcmAcknowledgement.getType() == null) {
                gcmAcknowledgement.setType("");
            }
            map.put("contentId", gcmAcknowledgement.getContent());
            map.put("forwardId", gcmAcknowledgement.getForwardId());
            map.put("messageType", gcmAcknowledgement.getType());
            map.put("domain", "Doctor");
            map.put("imei", DeviceInfo.getImei(ApplicationValues.appContext));
            map.put("user", ApplicationValues.doctor.getId());
            map.put("appversion", "v2.5.79");
            map.put("platform", "Android");
            map.put("contentLocalTime", String.valueOf(CommonUtils.getCurrentTime()));
            map.put("forwardId", gcmAcknowledgement.getForwardId());
            postForm(RestAPIUtils.gcmAckUrl, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronously fetches the consultations whose ids are given in one string and returns the
     * response body or null. Null ids, a non-2xx status or an IOException all give null. An empty
     * or invalid body is reported through reportInvalidResponse and also gives null. Because
     * call.execute() blocks on the calling thread, this must not run on Android's main thread.
     */
    public final String fetchConsultsOnDemand(String integer) {
        if (integer != null) {
            String responseString;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("imei", DeviceInfo.getImei(ApplicationValues.appContext));
            map.put("id", ApplicationValues.doctor.getId());
            map.put("version", "v2.5.79");
            map.put("user", ApplicationValues.doctor.getId());
            map.put("platform", "Android");
            map.put("domain", "Doctor");
            map.put("consultationIds", integer);
            Call<String> call = createPostCall(RestAPIUtils.fetchConsultsUrl, map);
            try {
                retrofit2.Response<String> response = call.execute();
                if (!response.isSuccessful()) {
                    //unsuccessful requests
                    return null;
                }
                //successful requests
                responseString = response.body();
            } catch (IOException exception) {
                AppAnalyticsEvents.logException(exception);
                return null;
            }
            // Validation sits in its own try so that, if the validity check itself throws, the
            // already-received body can still be returned unchecked.
            try {
                if (!TextUtils.isEmpty(responseString) && CommonUtils.isValidResponse(responseString)) {
                    return responseString;
                }
                RestAPIUtils.reportInvalidResponse(ApplicationValues.appContext, "FetchConsultsOnDemand", true);
                return null;
            } catch (Exception exception) {
                AppAnalyticsEvents.logException(exception);
                return responseString;
            }
        } else {
            return null;
        }
    }

    /**
     * Asks the server to reschedule a consultation. The local copy is looked up by its server id
     * first; if none exists, the caller is told of the failure and nothing is sent. Otherwise the
     * reschedule time, comments and expected response time (set equal to the reschedule time) are
     * applied to that in-memory copy before sending. RescheduleCallback writes it to the database
     * only when the server confirms.
     */
    public final void rescheduleConsultation(String consultationID, String rescheduleTime, String comments, String type,
                                ConfirmScheduleFragment.ScheduleCallback scheduleCallback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("app_imei", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("imei", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("user", ApplicationValues.doctor.getId());
        map.put("consultationId", consultationID);
        map.put("rescheduleTime", rescheduleTime);
        map.put("comments", comments);
        map.put("type", type);
        map.put("domain", "Doctor");
        map.put("appversion", "v2.5.79");
        map.put("platform", "Android");
        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultationID);
        if (consultation == null) {
            scheduleCallback.onSchedulingFailed();
            return;
        }
        consultation.setRescheduledTime(rescheduleTime);
        consultation.setRescheduledComments(comments);
        consultation.setExpectedResponseTime(rescheduleTime);
        enqueueRequest(new RescheduleCallback(consultation, scheduleCallback), RestAPIUtils.rescheduleUrl, map);
    }


    /**
     * Fire-and-forget post of the given content ids with the doctor id and current local time; the
     * reply goes to this service's default handlers.
     */
    public final void requestContentData(String contentIds) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("user", ApplicationValues.doctor.getId());
        map.put("doctorId", ApplicationValues.doctor.getId());
        map.put("domain", "Doctor");
        map.put("contentIds", contentIds);
        map.put("contentLocalTime", "" + CommonUtils.getCurrentTime());
        map.put("appversion", "v2.5.79");
        map.put("platform", "Android");
        postForm(RestAPIUtils.contentAckUrl, map);
    }

    /**
     * Synchronously fetches message data for the given message ids. It returns null at once when
     * the doctor id is empty or "NA", or when the verified flag is "false" in any case. Otherwise
     * it follows the same status, IOException and validity rules as fetchConsultsOnDemand,
     * reporting invalid bodies under "getDataFromContentIds".
     */
    public final String fetchMessagesByIds(String ids) {
        if (TextUtils.isEmpty(ApplicationValues.doctor.getId()) || ApplicationValues.doctor.getId().equalsIgnoreCase("NA") ||
                ApplicationValues.doctor.getVerified().equalsIgnoreCase("false")) {
            return null;
        }
        SecurePrefs.getLongPref(0L, "lastSyncTime");
        HashMap<String, String> map = new HashMap<>();
        map.put("messageIds", ids);
        map.put("username", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("password", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("id", ApplicationValues.doctor.getId());
        map.put("domain", "Doctor");
        map.put("appversion", "v2.5.79");
        map.put("platform", "Android");
        map.put("app_imei", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("imei", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("zip", "true");
        map.put("doctor_source", "");
        Call<String> call = dispatcher.apiService.genericPost("https://doctor-api.example/content/lastSyncTimeMessageData", map);
        String responseString;
        try {
            retrofit2.Response<String> response = call.execute();
            if (!response.isSuccessful()) {
                //unsuccessful requests
                return null;
            }
            //successful requests
            responseString = response.body();
        } catch (IOException exception) {
            AppAnalyticsEvents.logException(exception);
            return null;
        }
        try {
            if (!TextUtils.isEmpty(responseString) && CommonUtils.isValidResponse(responseString)) {
                return responseString;
            }
            RestAPIUtils.reportInvalidResponse(ApplicationValues.appContext, "getDataFromContentIds", true);
            return null;
        } catch (Exception exception) {
            AppAnalyticsEvents.logException(exception);
            return responseString;
        }
    }

    /**
     * Follows the same flow as fetchMessagesByIds but asks for everything since the stored
     * lastSyncTime preference, which is 0 when it was never saved. This method only reads that
     * preference.
     */
    public final String fetchLastSyncTimeMessages() {
        if (TextUtils.isEmpty(ApplicationValues.doctor.getId()) || ApplicationValues.doctor.getId().equalsIgnoreCase("NA") ||
                ApplicationValues.doctor.getVerified().equalsIgnoreCase("false")) {
            return null;
        }
        long lastSyncTime = SecurePrefs.getLongPref(0L, "lastSyncTime");
        HashMap<String, String> map = new HashMap<>();
        map.put("lastSyncTime", String.valueOf(lastSyncTime));
        map.put("username", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("password", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("id", ApplicationValues.doctor.getId());
        map.put("domain", "Doctor");
        map.put("appversion", "v2.5.79");
        map.put("platform", "Android");
        map.put("app_imei", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("imei", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("zip", "true");
        map.put("doctor_source", "");
        Call<String> call = dispatcher.apiService.genericPost("https://doctor-api.example/content/lastSyncTimeMessages", map);
        String responseString;
        try {
            retrofit2.Response<String> response = call.execute();
            if (!response.isSuccessful()) {
                //unsuccessful requests
                return null;
            }
            //successful requests
            responseString = response.body();
        } catch (IOException exception) {
            AppAnalyticsEvents.logException(exception);
            return null;
        }
        try {
            if (!TextUtils.isEmpty(responseString) && CommonUtils.isValidResponse(responseString)) {
                return responseString;
            }
            RestAPIUtils.reportInvalidResponse(ApplicationValues.appContext, "getLastSyncTimeMessages", true);
            return null;
        } catch (Exception exception) {
            exception.printStackTrace();
            return responseString;
        }
    }

    /**
     * Registers a push token asynchronously. The new id is sent as "gcm", and the previously
     * stored "fcm_id" preference (or an empty string) is sent as "gcm2". FcmRegistrationCallback
     * gets the same map so it can log a failed status with it. This method does not store fcmId
     * itself.
     */
    public final void registerFcmId(String fcmId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_imei", DeviceInfo.getImei(ApplicationValues.appContext));
        params.put("imei", DeviceInfo.getImei(ApplicationValues.appContext));
        params.put("user", ApplicationValues.doctor.getId());
        params.put("gcm", fcmId);
        params.put("gcm2", SecurePrefs.getStringPref("fcm_id", ""));
        params.put("domain", "Doctor");
        params.put("appversion", "v2.5.79");
        params.put("platform", "Android");
        params.put("device", DeviceInfo.getDeviceModel());
        Call<String> call = createPostCall(RestAPIUtils.registerFcmUrl, params);
        // enqueue returns at once, so this try only covers errors raised while queueing, not the
        // request's outcome.
        try {
            call.enqueue(new FcmRegistrationCallback(params));
        } catch (Exception exception) {
            AppAnalyticsEvents.logException(exception);
            exception.printStackTrace();
        }
    }

    /**
     * getMyMemoryState fills the passed RunningAppProcessInfo for this process. Any importance
     * other than IMPORTANCE_FOREGROUND or IMPORTANCE_VISIBLE sends "isbackground"="YES". The reply
     * goes to a ConsultResponseHandler bound to the given presenter target.
     */
    public final void sendBackgroundState(PresenterTarget presenterTarget) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("app_imei", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("imei", DeviceInfo.getImei(ApplicationValues.appContext));
        //check if app is in background or not; a visible process counts as foreground
        boolean isInForeground;
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        isInForeground = myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        if (isInForeground) {
            map.put("isbackground", "NO");
        } else {
            map.put("isbackground", "YES");
        }
        map.put("user", ApplicationValues.doctor.getId());
        map.put("domain", "Doctor");
        map.put("appversion", "v2.5.79");
        map.put("platform", "Android");

        enqueueRequest(new ConsultResponseHandler(presenterTarget), RestAPIUtils.backgroundStateUrl, map);
    }

    /**
     * Fire-and-forget analytics event built from the Event's fields plus the doctor id, the IMEI
     * and the current epoch milliseconds, with "source" fixed to "OldAPI".
     */
    public final void sendEvent(final Event event) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("event", event.getEventType());
        map.put("element", event.getElement());
        map.put("info", event.getInfo());
        map.put("screen", event.getScreen());
        map.put("domain", "Doctor");
        map.put("imei", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("id", ApplicationValues.doctor.getId());
        map.put("contentLocalTime", System.currentTimeMillis() + "");
        map.put("appversion", "v2.5.79");
        map.put("platform", "Android");
        map.put("app_imei", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("consultationId", event.getConsultationId());
        map.put("topic", event.getTopic());
        map.put("source", "OldAPI");
        postForm(RestAPIUtils.eventUrl, map);
    }

    /**
     * Sends only the consultation id, the IMEI and the zip flag; ConsultationFetchCallback handles
     * the outcome.
     */
    public final void fetchConsultationNative(String consultationId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("consultationId", consultationId);
        map.put("imei", DeviceInfo.getImei(ApplicationValues.appContext));
        map.put("zip", "true");
        enqueueRequest(new ConsultationFetchCallback(), "https://doctor-api.example/admin/getConsultationNative", map);
    }

    /**
     * Sends the card status to the relative "doctor/state/ack" endpoint. DoctorStatusCallback
     * turns the reply into either a loaded status model or a message for statusListener.
     */
    public final void acknowledgeDoctorState(String cardStatus, DoctorStatusListener statusListener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("doctorId", ApplicationValues.doctor.getId());
        map.put("cardStatus", cardStatus);
        enqueueRequest(new DoctorStatusCallback(statusListener), "doctor/state/ack", map);

    }

    /**
     * Confirms a consultation closure on the service whose base URL is read from the
     * "patient_prod_base_url" preference. The values travel in the query string, and each dynamic
     * value goes through Uri.encode so that characters such as & or spaces cannot split the query.
     * Only the full endpoint is passed to genericPost, and ConsultClosureCallback shows a success
     * or error toast.
     */
    public final void triggerConsultClosure(final Consultation consultation) {
        String endPoint = SecurePrefs.getStringPref("patient_prod_base_url", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("patientId", consultation.getPatient());
        params.put("consultationId", consultation.getConsultationId());
        params.put("topic", consultation.getTopic());
        params.put("yes", "1");
        params.put("doctorId", ApplicationValues.doctor.getId());
        params.put("action", "confirmConsultClosure");
        params.put("closedBy", "Doctor");
        endPoint = endPoint
                + "/consult/"
                + "trigger?"
                + "patientId="
                + Uri.encode(consultation.getPatient())
                + "&consultationId="
                + Uri.encode(consultation.getConsultationId())
                + "&topic=" + Uri.encode(consultation.getTopic())
                + "&yes=" + "1"
                + "&doctorId=" + Uri.encode(ApplicationValues.doctor.getId())
                + "&action=" + "confirmConsultClosure"
                + "&closedBy=" + "Doctor";
        Call<String> call = dispatcher.apiService.genericPost(endPoint);
        call.enqueue(new ConsultClosureCallback());
    }

    /**
     * Reports a dropped consultation with its reason and comment. contentId is left out of the
     * form when it is null. The null callback routes the reply to this service's own handlers.
     */
    public final void reportConsultationDrop(String patientId, String contentId, String topic, String consultationId, String dropReason,
                                String reasonComment) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("patientId", patientId);
        params.put("user", ApplicationValues.doctor.getId());
        if (contentId != null) {
            params.put("contentId", contentId);
        }
        params.put("topic", topic);
        params.put("status", "TRUE");
        params.put("domain", "Doctor");
        params.put("app_imei", DeviceInfo.getImei(ApplicationValues.appContext));
        params.put("appversion", "v2.5.79");
        params.put("platform", "Android");
        params.put("consultationId", consultationId);
        params.put("contentLocalTime", System.currentTimeMillis() + "");
        params.put("dropReason", dropReason);
        params.put("dropComments", reasonComment);
        enqueueRequest(null, RestAPIUtils.dropConsultationUrl, params);
    }

    /**
     * Synchronously fetches changes since lastSyncTime for the given doctor source and returns the
     * validated body or null. Unlike the message fetches, it checks only the doctor id (empty or
     * "NA") and not the verified flag, and it reads the IMEI through the supplied context. An
     * empty or invalid body is logged with the HTTP code and the map before it is reported as
     * invalid.
     */
    public final String syncDiff(Context context, String lastSyncTime, String doctorSource) {
        if (TextUtils.isEmpty(ApplicationValues.doctor.getId()) || ApplicationValues.doctor.getId().equalsIgnoreCase("NA")) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("lastSyncTime", lastSyncTime);
        map.put("username", DeviceInfo.getImei(context));
        map.put("password", DeviceInfo.getImei(context));
        map.put("id", ApplicationValues.doctor.getId());
        map.put("domain", "Doctor");
        map.put("appversion", "v2.5.79");
        map.put("platform", "Android");
        map.put("app_imei", DeviceInfo.getImei(context));
        map.put("imei", DeviceInfo.getImei(context));
        map.put("zip", "true");
        map.put("doctor_source", doctorSource);
        map.put("user", ApplicationValues.doctor.getId());
        Call<String> call = dispatcher.apiService.genericPost(MessageFetchNewService.lastSyncTimeUrl, map);
        String responseString;
        // Declared outside the try so that response.code() is still available when logging an
        // invalid body.
        retrofit2.Response<String> response;
        try {
            response = call.execute();
            if (!response.isSuccessful()) {
                //unsuccessful requests
                return null;
            }
            //successful requests
            responseString = response.body();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            if (!TextUtils.isEmpty(responseString) && CommonUtils.isValidResponse(responseString)) {
                return responseString;
            }
            RestAPIUtils.logApiFailure(MessageFetchNewService.lastSyncTimeUrl, response.code(), map);
            RestAPIUtils.reportInvalidResponse(context, "syncDiff_retrofit", true);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return responseString;
        }
    }
}
