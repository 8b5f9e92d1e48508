/*
 * Handles the reply to a native consultation fetch started by
 * DoctorRequestService.fetchConsultationNative. onComplete shows a short fetch-error toast, and
 * onError passes the reply text to RestAPIUtils.handleConsultationResponse under "PatientHistory".
 */
package com.quatevio.doctors.network.retrofitUtils;

import android.widget.Toast;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.RestAPIUtils;

import java.util.HashMap;

final class ConsultationFetchCallback implements ApiCallback {
    @Override
    public void onComplete(String apiName, HashMap<String, String> map) {
        try {
            // Creating a toast can throw, so any exception is logged rather than rethrown.
            Toast.makeText(ApplicationValues.appContext, "Followup Consultation Fetch Error Check Internet", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    @Override
    public void onError(int responseCode, String responseMessage, String apiName, HashMap map) {
        RestAPIUtils.handleConsultationResponse(responseMessage, "PatientHistory");
    }
}
