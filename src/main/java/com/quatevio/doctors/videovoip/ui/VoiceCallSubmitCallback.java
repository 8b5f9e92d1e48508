/*
 * Retrofit callback for the voice call rating submission. A network failure is ignored, and only a
 * 200 response has its body read and parsed as JSON.
 */
package com.quatevio.doctors.videovoip.ui;

import com.quatevio.doctors.common.AppAnalyticsEvents;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class VoiceCallSubmitCallback implements Callback<ResponseBody> {
    final VoiceCallActivity activity;

    VoiceCallSubmitCallback(VoiceCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable throwable) {
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.code() == 200) {
            try {
                String string = response.body().string();
                JSONObject jSONObject = new JSONObject(string);
                if (jSONObject.has("success")) {
                    jSONObject.getBoolean("success");
                    activity.getClass();
                }
            } catch (Exception e) {
                // Unlike the video call callback, a read or parse error here is also reported to
                // analytics before the stack trace is printed.
                AppAnalyticsEvents.logException(e);
                e.printStackTrace();
            }
        }
    }
}
