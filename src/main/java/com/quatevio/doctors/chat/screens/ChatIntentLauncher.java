/*
 * Serves two callbacks from two stored objects. A received URL is attached to a stored Intent,
 * which is then started from the chat activity. A sign-in success is handed to a
 * CredentialSignInHandler.
 */
package com.quatevio.doctors.chat.screens;

import android.content.Intent;
import android.os.Parcelable;

import com.quatevio.doctors.common.StringUtils;
import com.quatevio.doctors.file.executors.FileUrlExecutor;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthCredential;

import auth.CredentialSignInHandler;
import dialogs.LoadingDialog;
import app.ui.AppToast;

public final class ChatIntentLauncher implements FileUrlExecutor.UrlCallback, OnSuccessListener {
    public final Object context;
    public final Parcelable intent;

    public ChatIntentLauncher(Object obj, Parcelable parcelable) {
        this.context = obj;
        this.intent = parcelable;
    }

    @Override
    public final void onUrlReceived(String str) {
        ChatMessagesActivity activity = (ChatMessagesActivity) this.context;
        Intent intent = (Intent) this.intent;
        LoadingDialog dialog = ChatMessagesActivity.progressDialog;
        // A null or empty URL never starts the intent; a centered error toast is shown instead.
        if (!StringUtils.isNullOrEmpty(str)) {
            // The URL travels to the started screen as the "url" extra.
            intent.putExtra("url", str);
            activity.startActivity(intent);
            return;
        }
        AppToast.showCenteredAsync("Some error occurred, please try again later");
    }

    @Override
    public final void onSuccess(Object authResult) {
        // On this path context must be a CredentialSignInHandler and intent an AuthCredential; the
        // auth result argument is not read.
        CredentialSignInHandler handler = (CredentialSignInHandler) this.context;
        AuthCredential authCredential = (AuthCredential) this.intent;
        CredentialSignInHandler.onSignInSucceeded(handler, authCredential);
    }
}
