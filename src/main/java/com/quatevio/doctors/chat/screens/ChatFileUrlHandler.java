/*
 * Stores three untyped objects and works either as a URL callback or as an n7.b.a_2 task. The URL
 * callback forwards the chat activity, message, file data and received URL to callSuccess.
 */
package com.quatevio.doctors.chat.screens;

import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.file.executors.FileUrlExecutor;
import com.quatevio.doctors.file.objects.FileData;

public final class ChatFileUrlHandler implements FileUrlExecutor.UrlCallback, n7.b.a_2 {
    public final Object activity;
    public final Object message;
    public final Object fileData;

    public ChatFileUrlHandler(Object activity, Object message, Object fileData) {
        this.activity = activity;
        this.message = message;
        this.fileData = fileData;
    }

    @Override
    public final void onUrlReceived(String str) {
        ChatMessagesActivity.callSuccess((ChatMessagesActivity) this.activity, (Message) this.message, (FileData) this.fileData, str);
    }

    /**
     * Only valid when the fields were built for this path: they are cast to m7.b and two
     * datatransport types, and null is always returned.
     */
    @Override
    public final Object execute() {
        m7.b.c((m7.b) this.activity, (com.google.android.datatransport.runtime.p_2) this.message,
                (com.google.android.datatransport.runtime.i_2) this.fileData);
        return null;
    }
}
