/*
 * Retrofit callback for the call-log uploads that VoiceCallActivity.sendCallLog enqueues. It reads
 * and discards the body of a 200 response and ignores failures.
 */
package com.quatevio.doctors.videovoip.ui;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.quatevio.doctors.common.AppAnalyticsEvents;

final class CallLogCallback implements Callback<ResponseBody> {
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.code() == 200) {
            try {
                // Reading the body with string() consumes and closes it, and any read error goes
                // to analytics.
                response.body().string();
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }
}
