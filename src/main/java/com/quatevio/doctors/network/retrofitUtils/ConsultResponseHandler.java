/*
 * Turns the outcome of a consult API call for a PresenterTarget into stored preferences, analytics
 * and UI updates. onError parses the body as JSON. Unless its success field equals "1", it clears
 * the stored next priority consultation and reports the failure. Otherwise it stores the returned
 * consultationId, sends an analytics event, passes the JSON to SyncResponseHandler and may show
 * the doctor status card on the target's fragment. onComplete clears the stored consultation and
 * reports the call as a timeout with status 504. Exceptions are caught, printed, reported with the
 * request url and map, and logged rather than thrown.
 */
package com.quatevio.doctors.network.retrofitUtils;

import android.content.Context;

import com.quatevio.doctors.chat.model.DoctorStatusResponseModel;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.CleverTapHelper;
import com.quatevio.doctors.consult.screens.ConsultListFragment;
import com.quatevio.doctors.network.RestAPIUtils;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import app.preferences.PriorityPrefs;
import app.preferences.SecurePrefs;
import app.sync.SyncResponseHandler;
import app.consult.ui.PresenterTarget;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@Instrumented
final class ConsultResponseHandler implements ApiCallback {
    /**
     * May be null, in which case the status card step is skipped.
     */
    final PresenterTarget target;

    ConsultResponseHandler(PresenterTarget target) {
        this.target = target;
    }

    @Override
    public final void onError(int i, String response, String url, HashMap map) {
        String errorMessage = "";
        int errorCode = i;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The comparison ignores case, so "1" is the only accepted value, and a missing field
            // takes this path too. errorMessage is still empty here, so the stored consultation is
            // cleared.
            if (jsonObject.optString("success") == null || !jsonObject.optString("success").equalsIgnoreCase("1")) {
                PriorityPrefs.setNextPriorityConsultation(errorMessage);
                SecurePrefs.putBooleanPref("", true);
                RestAPIUtils.reportApiFailure(url, errorCode, map);
                return;
            }
            JSONArray jsonArray = jsonObject.optJSONArray("consultData");
            // Without a consultationId the stored consultation is cleared, but the status card
            // step below still runs.
            if (!jsonObject.has("consultationId") || jsonObject.optString("consultationId") == null) {
                PriorityPrefs.setNextPriorityConsultation(errorMessage);
            } else {
                errorMessage = jsonObject.optString("consultationId");
                String patientName = jsonObject.optString("patient");
                String category = jsonObject.optString("topic");
                // A missing or empty consultData array throws here, which skips the rest of this
                // branch and lands in the outer catch. The doubt id is stored only when the first
                // entry's isConsultADoubt is non-empty.
                if (!(jsonArray.get(0) == null || jsonArray.getJSONObject(0).optString("isConsultADoubt").equals(""))) {
                    SecurePrefs.putStringPref("NEXT_DOUBT_CONSULTATION_ID", errorMessage);
                }
                PriorityPrefs.setNextPriorityConsultation(errorMessage);
                CleverTapHelper instance = CleverTapHelper.getInstance();
                CleverTapHelper instance2 = CleverTapHelper.getInstance();
                instance2.getClass();
                instance.getClass();
                CleverTapHelper.trackEvent("PickCase API", CleverTapHelper.buildEventParams(errorMessage, patientName, category));
                String jsonObjectInstrumentation = JSONObjectInstrumentation.toString(jsonObject);
                String tag = RestAPIUtils.TAG;
                SyncResponseHandler syncResponseHandler = new SyncResponseHandler();
                // The whole response, serialized back to a JSON string, is handed to the static
                // sync handler.
                SyncResponseHandler.handleResponseAsync(jsonObjectInstrumentation);
                SecurePrefs.putBooleanPref("", false);
            }
            PresenterTarget target2 = this.target;
            if (target2 != null) {
                try {
                    // Card errors are caught separately, so a bad card payload does not undo the
                    // preferences already written. They are still reported as a failure of the
                    // call.
                    if (jsonObject.has("doctorStatusCardDetails")) {
                        Gson gson = new Gson();
                        String cardDetailsJson = jsonObject.get("doctorStatusCardDetails").toString();
                        DoctorStatusResponseModel doctorStatusResponseModel = GsonInstrumentation.fromJson(gson, cardDetailsJson, DoctorStatusResponseModel.class);
                        // Requires target2.fragment to be a ConsultListFragment and
                        // target2.service a DoctorRequestService. Otherwise the casts throw and
                        // the inner catch reports it.
                        ConsultListFragment consultListFragment = (ConsultListFragment) target2.fragment;
                        ConsultListFragment.showDoctorStatusCard(consultListFragment, (DoctorRequestService) target2.service, doctorStatusResponseModel);
                    }
                } catch (Exception e) {
                    Exception exc = e;
                    exc.printStackTrace();
                    RestAPIUtils.reportApiFailure(url, errorCode, map);
                    AppAnalyticsEvents.logException(exc);
                }
            }
        } catch (Exception e2) {
            Exception exc2 = e2;
            exc2.printStackTrace();
            RestAPIUtils.reportApiFailure(url, errorCode, map);
            AppAnalyticsEvents.logException(exc2);
        }
    }

    /**
     * Treats completion as a timeout: it clears the stored consultation, runs the shared timeout
     * handling and reports the url with status 504.
     */
    @Override
    public final void onComplete(String url, HashMap<String, String> map) {
        PriorityPrefs.setNextPriorityConsultation("");
        Context context = ApplicationValues.appContext;
        RestAPIUtils.handleTimeout();
        RestAPIUtils.reportApiFailure(url, 504, map);
        SecurePrefs.putBooleanPref("", true);
    }
}
