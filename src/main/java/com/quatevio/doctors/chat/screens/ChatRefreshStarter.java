/*
 * Runnable that starts a list reload in the background and then refreshes the chat view on its own
 * thread.
 */
package com.quatevio.doctors.chat.screens;

import java.util.ArrayList;

public final class ChatRefreshStarter implements Runnable {
    public final ChatMessagesActivity.MessagesReceiver listener;
    public final ArrayList list;

    public ChatRefreshStarter(ChatMessagesActivity.MessagesReceiver receiver, ArrayList arrayList) {
        this.listener = receiver;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        ChatMessagesActivity.MessagesReceiver listener = this.listener;
        // Nothing waits for the new thread, so refreshChatView may run before reloadChatList
        // finishes.
        new Thread(new ChatListReloader(listener, this.list)).start();
        listener.chatActivity.refreshChatView();
    }
}
