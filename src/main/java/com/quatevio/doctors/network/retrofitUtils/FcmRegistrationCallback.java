/*
 * Handles the reply to push-token registration. A 2xx reply whose JSON "success" is "1" in any
 * case sets fcm_id_sent_to_server to "true". A non-2xx status is logged with the posted
 * parameters, and a transport failure is ignored, leaving the flag as it was.
 */
package com.quatevio.doctors.network.retrofitUtils;

import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.network.RestAPIUtils;

import app.preferences.SecurePrefs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class FcmRegistrationCallback implements Callback<String> {


    /**
     * The posted form map, kept only so that a failed status can be logged with it.
     */
    final HashMap params;

    FcmRegistrationCallback(HashMap postParams) {
        params = postParams;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            JSONObject responseObject = null;
            try {
                if (response.body() != null) {
                    responseObject = new JSONObject(response.body());
                }
            } catch (JSONException e) {
                AppAnalyticsEvents.logException(e);
                e.printStackTrace();
            }
            // The negated chain reduces to: body parsed, "success" present and equal to "1". A
            // null body or a non-JSON body leaves the flag unchanged.
            if (responseObject != null && !(responseObject.has("success") == false ||
                    responseObject.optString("success") == null ||
                    !responseObject.optString("success").equalsIgnoreCase("1"))) {
                SecurePrefs.putStringPref("fcm_id_sent_to_server", "true");
            }
        } else {
            RestAPIUtils.logApiFailure(RestAPIUtils.registerFcmUrl, response.code(), params);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
    }
}
