/*
 * Reports the result of sending one Message. A successful HTTP response passes the server's body
 * and the original message to RestAPIUtils.onMessageSent. Every other outcome passes the original
 * message to onMessageSendFailed with a reason text.
 */
package com.quatevio.doctors.network;

import com.quatevio.doctors.app.objects.Message;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class MessageCallback implements Callback<Message> {

    final Message message;

    MessageCallback(Message msg) {
        message = msg;
    }

    @Override
    public final void onFailure(Call<Message> call, Throwable t) {
        RestAPIUtils.onMessageSendFailed(message, t.getMessage());
    }

    @Override
    public final void onResponse(Call<Message> call, Response<Message> response) {
        Message msg = message;
        if (response != null && response.isSuccessful()) {
            RestAPIUtils.onMessageSent(response.body(), msg);
        } else if (response != null) {
            // The reason is the status code as text, for example "500" for a server error.
            RestAPIUtils.onMessageSendFailed(msg, String.valueOf(response.code()));
        } else {
            RestAPIUtils.onMessageSendFailed(msg, "NO_RESPONSE_RECEIVED");
        }
    }
}
