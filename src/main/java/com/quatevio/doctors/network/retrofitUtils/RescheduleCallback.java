/*
 * Completes a reschedule started by DoctorRequestService.rescheduleConsultation, holding the
 * already-updated Consultation and the screen's ScheduleCallback. Only a JSON reply whose
 * "success" is "1" in any case stores the consultation, clears the next priority consultation,
 * signals a change and reports success. Any other reply, a non-JSON body or onComplete reports
 * failure.
 */
package com.quatevio.doctors.network.retrofitUtils;

import android.widget.Toast;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.RestAPIUtils;

import app.preferences.PriorityPrefs;
import app.calldialog.ConfirmScheduleFragment;
import app.ui.AppToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class RescheduleCallback implements ApiCallback {

    final ConfirmScheduleFragment.ScheduleCallback scheduleCallback;
    final Consultation consultation;
    public RescheduleCallback(Consultation consultation, ConfirmScheduleFragment.ScheduleCallback scheduleCallback){
        this.consultation = consultation;
        this.scheduleCallback = scheduleCallback;
    }

    @Override
    public void onComplete(String apiName, HashMap<String, String> map) {
        // Logs the sent map, reports failure, records the failure under code 504 against the API
        // name, and shows a toast.
        AppAnalyticsEvents.logErrorWithMessage(map.toString(), null);
        scheduleCallback.onSchedulingFailed();
        RestAPIUtils.logApiFailure(apiName, 504, map);
        Toast.makeText(ApplicationValues.appContext, "Reschedule Failed Check Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(int responseCode, String responseMessage, String apiName, HashMap map) {
        ConfirmScheduleFragment.ScheduleCallback scheduleCallback = this.scheduleCallback;
        JSONObject responseObject = null;
        try {
            responseObject = new JSONObject(responseMessage);
            // optString returns an empty string for a missing key, so the test comes down to
            // "success" equalling "1"; a reply without the key counts as failure.
            if (!(responseObject.optString("success") == null || !responseObject.optString("success").equalsIgnoreCase("1"))) {
                // The consultation is stored before notifyConsultationsChanged, so a listener that
                // reads the database on that signal finds the rescheduled copy.
                PriorityPrefs.setNextPriorityConsultation("");
                ConsultationDatabaseManager.getInstance().addConsultation(this.consultation);
                RestAPIUtils.notifyConsultationsChanged();
                scheduleCallback.onSchedulingSucceeded();
            } else {
                AppToast.showCenteredAsync(ApplicationValues.appContext.getString(R.string.scheduling_failed));
                RestAPIUtils.logApiFailure(apiName, responseCode, map);
                scheduleCallback.onSchedulingFailed();
            }
        } catch (JSONException e) {
            RestAPIUtils.logApiFailure(apiName, responseCode, map);
            scheduleCallback.onSchedulingFailed();
        }
    }
}
