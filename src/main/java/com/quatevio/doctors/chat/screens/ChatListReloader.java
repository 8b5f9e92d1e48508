/*
 * Runnable that gives a captured message list to reloadChatList on the receiver's chat activity.
 * ChatRefreshStarter runs it on a new thread.
 */
package com.quatevio.doctors.chat.screens;

import java.util.ArrayList;

public final class ChatListReloader implements Runnable {
    public final ChatMessagesActivity.MessagesReceiver listener;
    public final ArrayList list;

    public ChatListReloader(ChatMessagesActivity.MessagesReceiver receiver, ArrayList arrayList) {
        this.listener = receiver;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        this.listener.chatActivity.reloadChatList(this.list);
    }
}
