package com.quatevio.doctors.chat.screens;

import android.view.View;

/**
 * Listener class that forwards a click to the chat activity with its pending action.
 */
final class ChatActionClickListener implements View.OnClickListener {
    final ChatMessagesActivity activity;

    ChatActionClickListener(ChatMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // pendingAction is read at click time, so the latest value is used.
        activity.handleActionClick(activity.pendingAction);
    }
}
