package com.quatevio.doctors.chat.screens;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This class updates the unread counter button depending on whether the last message is visible.
 */
final class ChatScrollListener extends RecyclerView.OnScrollListener {
    final ChatMessagesActivity activity;

    ChatScrollListener(ChatMessagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        int findLastVisibleItemPosition = activity.layoutManager.findLastVisibleItemPosition();
        int itemCount = recyclerView.getAdapter().getItemCount();
        // Clears the counter when no item is visible (-1) or the last item is visible. With 10
        // items, position 9 clears it and position 8 calls show() instead.
        if (!(findLastVisibleItemPosition != -1 && findLastVisibleItemPosition + 1 < itemCount)) {
            activity.unreadCounterButton.hide();
            activity.unreadCounterButton.setCount(0);
            return;
        }
        activity.unreadCounterButton.show();
    }
}
