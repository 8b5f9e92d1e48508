/*
 * Holds two untyped objects and acts as one of two callbacks. As a URL callback it passes the chat
 * activity, the message and the received URL to isVideoConsult.
 */
package com.quatevio.doctors.chat.screens;

import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.file.executors.FileUrlExecutor;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.tasks.OnFailureListener;

import events.ChatUtils;

public final class ChatCredentialHandler implements FileUrlExecutor.UrlCallback, OnFailureListener {
    public final Object activity;
    public final Object message;

    public ChatCredentialHandler(Object activity, Object message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onUrlReceived(String str) {
        ChatMessagesActivity.isVideoConsult((ChatMessagesActivity) this.activity, (Message) this.message, str);
    }

    @Override
    public final void onFailure(Exception err) {
        // The failure path reuses the same fields: activity must be a ChatUtils and message a
        // Credential, or the casts throw.
        ChatUtils.onCredentialFailure((ChatUtils) this.activity, (Credential) this.message, err);
    }
}
