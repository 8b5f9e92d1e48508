package com.quatevio.doctors.chat.screens;

import com.quatevio.doctors.common.AppAnalyticsEvents;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for a chat request; reads the body of a successful response and logs any error while doing so.
 */
final class ChatResponseCallback implements Callback<ResponseBody> {
    final ChatMessagesActivity activity;

    ChatResponseCallback(ChatMessagesActivity activity) {
        this.activity = activity;
    }

    /**
     * Failures are dropped with no logging or retry.
     */
    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable th) {
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Only HTTP 200 is handled; other codes, including other 2xx, are ignored. string()
        // consumes the body, and any exception while reading it is logged.
        if (response.code() == 200) {
            try {
                response.body().string();
                String chatId = activity.chatId;
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
                e.printStackTrace();
            }
        }
    }
}
