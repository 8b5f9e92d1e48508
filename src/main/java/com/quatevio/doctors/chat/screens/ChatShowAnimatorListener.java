package com.quatevio.doctors.chat.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * This class shows the chat views again and re-enables the toggle once the animation ends.
 */
final class ChatShowAnimatorListener extends AnimatorListenerAdapter {

    final ChatMessagesActivity activity;

    ChatShowAnimatorListener(ChatMessagesActivity activity) {
        this.activity = activity;
    }

    /**
     * onAnimationEnd also runs after a cancel, so the toggle is re-enabled and the views return
     * even if the animation stops early.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        activity.headerView.setVisibility(View.VISIBLE);
        activity.toggleButton.setEnabled(true);
        activity.footerView.setVisibility(View.VISIBLE);
    }
}
