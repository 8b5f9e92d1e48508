package com.quatevio.doctors.network;

import com.quatevio.doctors.common.AppAnalyticsEvents;

import feedback.FeedbackCallback;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply of the call feedback post. A reply whose success is 1 thanks the doctor; anything else,
 * including no reply, shows the error and closes the sheet. A null callback hears nothing.
 */
final class FeedbackResponseCallback implements Callback<ResponseBody> {
    private final FeedbackCallback callback;

    FeedbackResponseCallback(FeedbackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (callback == null) {
            return;
        }
        try {
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null && new JSONObject(body.string()).optInt("success") == 1) {
                callback.showThanks();
                return;
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        callback.showErrorAndDismiss("Feedback not saved");
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (callback != null) {
            callback.showErrorAndDismiss("Feedback not sent");
        }
    }
}
