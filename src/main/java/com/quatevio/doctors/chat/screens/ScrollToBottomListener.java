/*
 * Click handler that jumps the message list to its last item, then hides the unread counter and
 * resets it to zero.
 */
package com.quatevio.doctors.chat.screens;

import android.view.View;

/**
 * This class scrolls chat messages to the bottom.
 */

final class ScrollToBottomListener implements View.OnClickListener {
    final ChatMessagesActivity activity;

    ScrollToBottomListener(ChatMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The last index is the item count minus one; with 12 messages this scrolls to position
        // 11.
        activity.messagesRecyclerView.scrollToPosition(activity.messagesAdapter.getItemCount() - 1);
        activity.unreadCounterButton.hide();
        activity.unreadCounterButton.setCount(0);
    }
}
