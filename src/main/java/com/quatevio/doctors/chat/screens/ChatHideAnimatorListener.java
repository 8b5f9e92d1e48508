package com.quatevio.doctors.chat.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This class hides the given view and the chat views and re-enables the toggle once the animation ends.
 */
final class ChatHideAnimatorListener extends AnimatorListenerAdapter {

    final View view;
    final ChatMessagesActivity activity;

    ChatHideAnimatorListener(ChatMessagesActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        view = recyclerView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Hidden only at the end, so the list stays visible while it animates. Runs after a cancel
        // too.
        view.setVisibility(View.GONE);
        activity.toggleButton.setEnabled(true);
        activity.headerView.setVisibility(View.GONE);
        activity.footerView.setVisibility(View.GONE);
    }
}
