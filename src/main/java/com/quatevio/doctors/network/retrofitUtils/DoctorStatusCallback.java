/*
 * Turns the reply to a doctor-state acknowledgement into calls on an optional
 * DoctorStatusListener. The listener gets either the parsed status model or the generic
 * something-went-wrong string with a flag. onComplete always reports that string with false. Each
 * listener call is guarded, so a null listener leaves both handlers silent.
 */
package com.quatevio.doctors.network.retrofitUtils;

import com.quatevio.doctors.R;
import com.quatevio.doctors.chat.model.DoctorStatusResponseModel;
import com.quatevio.doctors.common.ApplicationValues;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import app.callbacks.DoctorStatusListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
final class DoctorStatusCallback implements ApiCallback {

    final DoctorStatusListener statusListener;

    DoctorStatusCallback(DoctorStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void onComplete(String apiName, HashMap<String, String> map) {
        if (this.statusListener != null) {
            this.statusListener.onLabTestChecked(ApplicationValues.appContext.getString(R.string.something_went_wrong), false);
        }
    }

    @Override
    public void onError(int responseCode, String responseMessage, String apiName, HashMap map) {
        DoctorStatusListener statusListener = this.statusListener;
        try {
            JSONObject responseObject = new JSONObject(responseMessage);

            // Success with ackCardDetails delivers the parsed model. Success without it sends the
            // generic message with true. A reply whose "success" is not "1", or that is not JSON,
            // sends the generic message with false.
            if (responseObject.has("success") && responseObject.optString("success").equalsIgnoreCase("1")) {
                if (responseObject.has("ackCardDetails")) {
                    // The ackCardDetails value is turned back into JSON text and mapped onto
                    // DoctorStatusResponseModel with Gson, so it must be an object whose fields
                    // match that model.
                    DoctorStatusResponseModel ackCardDetails = GsonInstrumentation.fromJson(new Gson(), responseObject.get("ackCardDetails").toString(),
                            DoctorStatusResponseModel.class);
                    if (statusListener != null) {
                        statusListener.onDoctorStatusLoaded(ackCardDetails);
                    }
                } else {
                    if (statusListener != null) {
                        statusListener.onLabTestChecked(ApplicationValues.appContext.getString(R.string.something_went_wrong), true);
                    }
                }
            } else if (statusListener != null) {
                statusListener.onLabTestChecked(ApplicationValues.appContext.getString(R.string.something_went_wrong), false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (statusListener != null) {
                statusListener.onLabTestChecked(ApplicationValues.appContext.getString(R.string.something_went_wrong), false);
            }
        }
    }

}
