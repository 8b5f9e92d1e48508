/*
 * Function0 that asks for the stored permission list from the chat activity with request code
 * 10001, and always returns null.
 */
package com.quatevio.doctors.chat.screens;

import androidx.core.app.ActivityCompat;

import dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRequestAction implements kotlin.jvm.functions.Function0 {
    public final ChatMessagesActivity activity;
    public final List permissions;

    public PermissionRequestAction(ChatMessagesActivity chatMessagesActivity, ArrayList arrayList) {
        this.activity = chatMessagesActivity;
        this.permissions = arrayList;
    }

    @Override
    public final Object invoke() {
        LoadingDialog dialog = ChatMessagesActivity.progressDialog;
        ChatMessagesActivity activity = this.activity;
        String[] strArr = new String[0];
        // toArray with a zero-length String[] returns a new array sized to the list. The cast
        // holds as long as every element is a String.
        ActivityCompat.requestPermissions(activity, (String[]) this.permissions.toArray(strArr), 10001);
        return null;
    }
}
