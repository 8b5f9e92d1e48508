/*
 * Runnable with the same effect as ChatListReloader. run passes the captured list to
 * reloadChatList on the receiver's chat activity, on whichever thread runs it.
 */
package com.quatevio.doctors.chat.screens;

import java.util.ArrayList;

public final class ChatListUpdater implements Runnable {
    public final ChatMessagesActivity.MessagesReceiver listener;
    public final ArrayList list;

    public ChatListUpdater(ChatMessagesActivity.MessagesReceiver receiver, ArrayList arrayList) {
        this.listener = receiver;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        this.listener.chatActivity.reloadChatList(this.list);
    }
}
