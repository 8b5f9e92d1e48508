/*
 * Shows the outcome of a feedback request on the DoctorFeedbackSheet that sent it. A successful
 * response shows the thanks state, and an unsuccessful status shows "Something went wrong". A
 * network failure, or an error while handling the response, shows the throwable's message.
 */
package com.quatevio.doctors.network;

import com.quatevio.doctors.network.retrofitUtils.RequestTag;

import feedback.DoctorFeedbackSheet;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ResponseCallback implements Callback<ResponseBody> {

    /**
     * Typed as RequestTag, but the constructor only ever assigns a DoctorFeedbackSheet, so the
     * casts below hold.
     */
    final RequestTag listener;

    ResponseCallback(DoctorFeedbackSheet requestSuccess) {
        listener = requestSuccess;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            RequestTag listener1 = listener;
            if (response.isSuccessful())
                ((DoctorFeedbackSheet) listener1).showThanks();
            else
                ((DoctorFeedbackSheet) listener1).showErrorAndDismiss("Something went wrong");
        } catch (Exception e) {
            e.printStackTrace();
            ((DoctorFeedbackSheet) listener).showErrorAndDismiss(e.getMessage());
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        String tag = RestAPIUtils.TAG;
        ((DoctorFeedbackSheet) listener).showErrorAndDismiss(t.getMessage());
    }
}
