/*
 * Interprets the JSON replies of the app's form-POST endpoints and reacts by URL. onApiResponse
 * decides success from the reply's success field, hands failures to the shared error handler, then
 * routes by request URL. Login replies either save the doctor profile or wipe the app and exit,
 * and registration replies set the current doctor. Failed calls to several endpoints go to
 * onRequestFailed, which stores them as SyncEvent rows to be sent again. saveDoctorProfile copies
 * a login reply into secure preferences and the shared current-doctor field, then starts messaging
 * and a state refresh.
 */
package com.quatevio.doctors.network.retrofitUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quatevio.doctors.app.MainActivity;
import com.quatevio.doctors.app.objects.Doctor;
import com.quatevio.doctors.app.objects.SyncEvent;
import com.quatevio.doctors.app.ormlight.SyncEventDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.CleverTapHelper;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.StringUtils;
import com.quatevio.doctors.network.PusherService;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.reponseModels.LoginResponse;
import com.quatevio.doctors.websocket.mqtt.MqttWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import jalvodex.JalvoDexLauncher;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.preferences.SecurePrefs;

import app.sync.TemplateSync;

import app.ui.AppToast;

@Instrumented
public final class ApiResponseHandler {

    /**
     * Handles a createDoctor reply. On failure the body is parsed only to report it, and a
     * JSONException there propagates to the caller's catch.
     */
    private static void handleRegistration(String response, String requestUrl, boolean isSuccess)
            throws JSONException {
        if (!isSuccess) {
            AppAnalyticsEvents.reportHttpResponseFailure(new JSONObject(response), "Register", requestUrl);
        } else {
            try {
                Gson gson = new Gson();
                LoginResponse loginResponse = GsonInstrumentation.fromJson(gson, response, LoginResponse.class);
                // On success the registered doctor becomes the app-wide current doctor and its id
                // is stored; any parse or mapping error is only printed.
                ApplicationValues.currentDoctor = DoctorAppUtils.mapLoginResponseToDoctor(loginResponse);
                SecurePrefs.putStringPref("doctor_id",ApplicationValues.currentDoctor.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides what a failed request leads to, matching its URL without case. A failed registration
     * shows a toast, and a failed push-token update marks the token as not sent. Each other listed
     * endpoint is queued as a SyncEvent with a fixed type string, and any unlisted URL is ignored.
     */
    public static void onRequestFailed(String url, HashMap<String, String> data) {
        if (url.equalsIgnoreCase(RestAPIUtils.createDoctorUrl)) {
            AppToast.showCenteredAsync("Registration Failed!");
        } else if (url.equalsIgnoreCase(RestAPIUtils.updateGcmUrl)) {
            SecurePrefs.putStringPref("fcm_id_sent_to_server", "false");
        } else if (url.equalsIgnoreCase(RestAPIUtils.sendPaymentUrl)) {
            saveSyncEvent("sendpay", data);
        } else if (url.equalsIgnoreCase(RestAPIUtils.dropConsultUrl)) {
            saveSyncEvent("dropped", data);
        } else if (url.equalsIgnoreCase(RestAPIUtils.createSuggestionUrl)) {
            saveSyncEvent("createSuggestion", data);
        } else if (url.equalsIgnoreCase(RestAPIUtils.fetchSuggestionUrl)) {
            saveSyncEvent("fetchSuggestion", data);
        } else if (url.equalsIgnoreCase(RestAPIUtils.fetchSuggestionUsageUrl)) {
            saveSyncEvent("fetchSuggestionUsage", data);
        } else if (url.equalsIgnoreCase(RestAPIUtils.suggestionOnOffUrl)) {
            saveSyncEvent("autoSuggestionOnOff", data);
        } else if (url.equalsIgnoreCase(RestAPIUtils.inviteContactsUrl)) {
            saveSyncEvent("inviteContacts", data);
        } else if (url.equalsIgnoreCase(RestAPIUtils.doctorUpdateUrl)) {
            saveSyncEvent("doctorUpdate", data);
        } else if (url.equalsIgnoreCase(RestAPIUtils.ackGcmUrl)) {
            saveSyncEvent("gcmack", data);
        } else if (url.equalsIgnoreCase(RestAPIUtils.doctorNotifiedUrl)) {
            saveSyncEvent("notificationShown", data);
        } else if (url.equalsIgnoreCase(RestAPIUtils.patientEventUrl)) {
            saveSyncEvent("event", data);
        }
    }

    public static void onApiResponse(int statusCode, String response, String requestUrl, HashMap data) {
        int CURRENT_CODE = AppAnalyticsEvents.DEFAULT_CODE;
        // Empty replies, and calls without a URL, are dropped before parsing.
        if (TextUtils.isEmpty(response) || TextUtils.isEmpty(requestUrl)) return;
        try {
            // For these two endpoints every newline is removed from the text before JSON parsing,
            // including any inside string values.
            if (requestUrl.equalsIgnoreCase(RestAPIUtils.patientEventUrl) ||
                    requestUrl.equalsIgnoreCase(RestAPIUtils.doctorUpdateUrl)) {
                response = response.replace("\n", "");
            }
            JSONObject jsonObject = new JSONObject(response);
            boolean success = false;
            // The success field is compared by its string form, so both the number 1 and the
            // string "1" count as success, while "true" or 2 do not.
            if (!StringUtils.isEmpty(jsonObject.optString("success"))
                    && String.valueOf(jsonObject.opt("success")).equalsIgnoreCase("1")) {
                success = true;
            } else if (StringUtils.isEmpty(jsonObject.optString("success")) || !String.valueOf(jsonObject.opt("success")).equalsIgnoreCase("1")) {
                RestAPIUtils.handleApiError(requestUrl, statusCode, data);
                RestAPIUtils.logApiResult(ApplicationValues.appContext, "ApiCallBackUtil",
                        !requestUrl.equalsIgnoreCase(RestAPIUtils.loginUrl));
            }
            // Routing runs after the error handling above, so each branch below only adds work
            // specific to its URL.
            if (requestUrl.equalsIgnoreCase(RestAPIUtils.loginUrl)) {
                if (success) {
                    try {
                        // On success the whole reply is parsed as a LoginResponse and saved;
                        // nothing is saved while the application context is unset.
                        if (!TextUtils.isEmpty(response) && ApplicationValues.appContext != null) {

                            LoginResponse loginResponse = GsonInstrumentation.fromJson(new Gson(), response, LoginResponse.class);
                            // save preferences
                            saveDoctorProfile(loginResponse, ApplicationValues.appContext);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (StringUtils.isEmpty(jsonObject.optString("success"))
                        || String.valueOf(jsonObject.opt("success")).equals("0")) {
                    AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "Login", requestUrl);
                    AppToast.showCenteredAsync("Login Failed Please Login Again");
                    // The data wipe and the MainActivity launch happen before System.exit stops
                    // the process. FLAG_ACTIVITY_NEW_TASK is required because the launch uses the
                    // application context rather than an activity.
                    ApplicationValues.getInstance().clearAppData();
                    Intent launchIntent = new Intent(ApplicationValues.appContext, MainActivity.class);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationValues.appContext.startActivity(launchIntent);
                    System.exit(0);
                }
            } else if (requestUrl.equalsIgnoreCase(RestAPIUtils.createDoctorUrl)) {
                // Registration handling receives the success flag computed above rather than
                // reading the reply again.
                handleRegistration(response,requestUrl,success);
            } else if (requestUrl.equalsIgnoreCase(RestAPIUtils.updateGcmUrl)) {
                // The preference records whether the push token reached the server: "true" only on
                // success, "false" otherwise.
                if (success) {
                    SecurePrefs.putStringPref("fcm_id_sent_to_server", "true");
                } else {
                    AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "UpdateGCM", requestUrl);
                    SecurePrefs.putStringPref("fcm_id_sent_to_server", "false");
                }
            } else {
                // For the endpoints below, a failure is normally queued through onRequestFailed
                // and reported. A success needs no action except for the two fetch endpoints and
                // the doctor update.
                if (requestUrl.equalsIgnoreCase(RestAPIUtils.sendPaymentUrl) && !success) {
                    onRequestFailed(RestAPIUtils.sendPaymentUrl, data);
                    AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "SendPayment", requestUrl);
                } else {
                    if (requestUrl.equalsIgnoreCase(RestAPIUtils.dropConsultUrl) && !success) {
                        onRequestFailed(RestAPIUtils.dropConsultUrl, data);
                        AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "DropConsult", requestUrl);
                    } else {
                        if (requestUrl.equalsIgnoreCase(RestAPIUtils.createSuggestionUrl) && !success) {
                            onRequestFailed(RestAPIUtils.createSuggestionUrl, data);
                            AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "AddTemplateAsync", requestUrl);
                        } else {
                            // Both fetch endpoints pass the reply to TemplateSync; the second
                            // argument is false for suggestions and true for their usage data.
                            if (requestUrl.equalsIgnoreCase(RestAPIUtils.fetchSuggestionUrl)) {
                                if (success) {
                                    TemplateSync templateSync = new TemplateSync();
                                    templateSync.handleAsync(jsonObject, false);
                                } else {
                                    AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "FetchTemplateAsync", requestUrl);
                                }
                            } else {
                                if (requestUrl.equalsIgnoreCase(RestAPIUtils.fetchSuggestionUsageUrl)) {
                                    if (success) {
                                        TemplateSync templateSync = new TemplateSync();
                                        templateSync.handleAsync(jsonObject, true);
                                    } else {
                                        AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "FetchTemplateUsageAsync", requestUrl);
                                    }
                                } else {
                                    // A failed suggestion toggle or contact invite is reported but
                                    // not queued.
                                    if (requestUrl.equalsIgnoreCase(RestAPIUtils.suggestionOnOffUrl) && !success) {
                                        AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "AutoSuggestionStatusAsync", requestUrl);
                                    } else {
                                        if (requestUrl.equalsIgnoreCase(RestAPIUtils.inviteContactsUrl) && !success) {
                                            AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "InviteContactsAsync", requestUrl);
                                        } else {
                                            // A successful doctor update marks both the signature
                                            // and the contacts as uploaded.
                                            if (requestUrl.equalsIgnoreCase(RestAPIUtils.doctorUpdateUrl)) {
                                                if (success) {
                                                    SecurePrefs.putBooleanPref("signatureStatusUploaded", true);
                                                    SecurePrefs.putBooleanPref("contactsStatusUploaded", true);
                                                } else {
                                                    onRequestFailed(RestAPIUtils.doctorUpdateUrl, data);
                                                    AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "UpdateDoctor", requestUrl);
                                                }
                                            } else {
                                                if (requestUrl.equalsIgnoreCase(RestAPIUtils.ackGcmUrl) && !success) {
                                                    onRequestFailed(RestAPIUtils.ackGcmUrl, data);
                                                    AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "GCMAcknowledgment", requestUrl);
                                                } else {
                                                    if (requestUrl.equalsIgnoreCase(RestAPIUtils.doctorNotifiedUrl) && !success) {
                                                        onRequestFailed(RestAPIUtils.doctorNotifiedUrl, data);
                                                        AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "NotificationShown", requestUrl);
                                                    } else {
                                                        if (requestUrl.equalsIgnoreCase(RestAPIUtils.patientEventUrl) && !success) {
                                                            onRequestFailed(RestAPIUtils.patientEventUrl, data);
                                                            AppAnalyticsEvents.reportHttpResponseFailure(jsonObject, "PostEvent", requestUrl);
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure or exception in the branches above is only logged, and the reply
            // is dropped.
            AppAnalyticsEvents.logException(e);
        }

    }

    /**
     * Builds a new event of the given type with zero attempts and status notSent, holding the
     * request data as JSON text. data must not be null, since its keys are iterated. A value that
     * JSONObject rejects is logged and left out, while the other keys are kept.
     */
    private static void saveSyncEvent(String type, HashMap<String, String> data) {
        SyncEvent event = new SyncEvent();
        event.setType(type);
        event.setAttemptNumber(0);

        JSONObject jsonObject = new JSONObject();
        for (String key : data.keySet()) {
            try {
                jsonObject.put(key, data.get(key));
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }
        }

        event.setStatus("notSent");
        event.setData(JSONObjectInstrumentation.toString(jsonObject));

        SyncEventDatabaseManager.getInstance().addSyncEvent(event);
    }

    /**
     * Stores a login reply's profile, versions and flags in secure preferences, sets the current
     * doctor and starts background services. loginResponse must not be null, because its getters
     * are called without a check from the doctor-id step onward.
     */
    public static void saveDoctorProfile(LoginResponse loginResponse,final Context context)
    {
        // The push service is started from the application context; the context argument is used
        // only to read the installed package version.
        PusherService.startPusherService(ApplicationValues.appContext);

        String minValue = null;
        String currentVersion = null;
        String app_version = null;

        // All three stay null when loginResponse is null. app_version is then overwritten with "v"
        // plus the installed versionName, so versionName 1.0 gives "v1.0".
        if (loginResponse != null) {
            minValue = loginResponse.getMinVersion();
            currentVersion = loginResponse.getCurrentVersion();
            app_version = "";
        }

        try {
            app_version = "v" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Server versions are stored only when both are present; otherwise the stored preferences
        // keep their old values.
        if (minValue != null && currentVersion != null) {
            SecurePrefs.putStringPref("minVersion", minValue);
            SecurePrefs.putStringPref("currentVersionServer", currentVersion);
        } else {
            String minVersion = SecurePrefs.getStringPref("minValue", app_version);
            String currentVersionServer = SecurePrefs.getStringPref("currentVersionServer", app_version);
        }

        try {
            String fcm_id = SecurePrefs.getStringPref("fcm_id", "");
            // A push token of fewer than five characters counts as missing.
            if (fcm_id == null || fcm_id.equalsIgnoreCase("") || fcm_id.length() < 5) {
                JalvoDexLauncher gcmpush = new JalvoDexLauncher();
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        JsonObject respObj = null;
        try {
            // Serialising to JSON and reading it back gives a generic tree, so profile fields can
            // be copied by name. Gson leaves out null fields by default, so those keys are absent
            // and skipped by the check below.
            Gson gson = new Gson();
            String respString = GsonInstrumentation.toJson(gson, loginResponse);
            respObj = GsonInstrumentation.fromJson(gson, respString, JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (respObj != null) {
            String[] key = {"id", "name", "email", "location", "registrationId", "meta", "speciality", "signature", "profile", "sex", "phonenumber", "verified", "imageurl", "topic", "docsMateTopic"};
            // The bound 15 matches the length of the key array, so the two must change together.
            for (int obj_len = 0; obj_len < 15; obj_len++) {
                if (respObj.get(key[obj_len]) != null &&
                        !respObj.get(key[obj_len]).toString().isEmpty())
                    try {
                        // getAsString throws for a nested object or array, so such a field is
                        // logged at debug level and skipped while the loop goes on.
                        SecurePrefs.putStringPref(key[obj_len], respObj.get(key[obj_len]).getAsString());
                    } catch (Exception e) {
                        LogInstrumentation.d("Utilities", "saveDocProfileIntoPrefs: " + e);
                    }
            }
        }

        // doctor_id is written from the reply even when the key loop already stored id.
        SecurePrefs.putStringPref("doctor_id",loginResponse.getId());

        // The reply must carry a verified value. Only "true", matched without case, marks the
        // doctor as registered here.
        if (loginResponse.getVerified().equalsIgnoreCase("true")) {
            SecurePrefs.putStringPref("isRegistered", "2");
        }

        // Only 0 and 1 are stored; any other value keeps the previous onoff preference.
        if (loginResponse.getOnoff() == 0) {
            SecurePrefs.putStringPref("onoff", "0");
        } else if (loginResponse.getOnoff() == 1) {
            SecurePrefs.putStringPref("onoff", "1");
        }
        // Only a non-empty topic replaces the stored one.
        if (!TextUtils.isEmpty(loginResponse.getDocsMateTopic())) {
            SecurePrefs.putStringPref("docsMateTopic", loginResponse.getDocsMateTopic());
        }

        try {
            // A second round trip maps the same reply onto Doctor. It becomes the current doctor,
            // and its profile is pushed through the profile helper, only when it has a non-empty
            // id.
            Gson gson = new Gson();
            String respString = GsonInstrumentation.toJson(gson, loginResponse);
            Doctor doctor = GsonInstrumentation.fromJson(gson, respString, Doctor.class);
            if (doctor != null && !TextUtils.isEmpty(doctor.getId())) {
                ApplicationValues.currentDoctor = doctor;
                CleverTapHelper.getInstance().pushProfile(loginResponse.getId(),loginResponse.getName(),loginResponse.getEmail(),loginResponse.getPhonenumber());

            }
            // These three fields are stored even when the id check fails; a null doctor throws
            // here, and the exception is only printed.
            SecurePrefs.putStringPref("experience",doctor.getExperience());
            SecurePrefs.putStringPref("address",doctor.getAddress());
            SecurePrefs.putStringPref("qualification",doctor.getQualification());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SecurePrefs.putStringPref("sgt", loginResponse.getSgt());
        // isRegistered is set to "2" here whatever the verified flag was.
        SecurePrefs.putStringPref("isRegistered", "2");

        // The value comes first and the key second in this call; the time is in milliseconds since
        // the epoch.
        SecurePrefs.putLongPref(System.currentTimeMillis(), "lastLogin");

        // Messaging and the doctor-state refresh start last, after the current doctor and the
        // preferences are in place.
        MqttWrapper.initialize();
        RestAPIUtils.refreshDoctorState(null);
    }
}
