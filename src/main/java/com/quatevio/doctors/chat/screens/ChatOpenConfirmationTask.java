/*
 * RxJava Action that calls the static bindRecyclerView with the confirmation activity and recycler
 * view captured at construction, each time the stream runs it.
 */
package com.quatevio.doctors.chat.screens;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Task that binds the given RecyclerView on the chat open confirmation screen.
 */

public final class ChatOpenConfirmationTask implements io.reactivex.functions.Action {
    public final ChatOpenConfirmationActivity activity;
    public final RecyclerView recyclerView;

    public ChatOpenConfirmationTask(ChatOpenConfirmationActivity chatOpenConfirmationActivity, RecyclerView recyclerView2) {
        this.activity = chatOpenConfirmationActivity;
        this.recyclerView = recyclerView2;
    }

    @Override
    public final void run() {
        ChatOpenConfirmationActivity.bindRecyclerView(this.activity, this.recyclerView);
    }
}
