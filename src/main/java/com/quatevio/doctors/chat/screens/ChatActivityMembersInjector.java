package com.quatevio.doctors.chat.screens;

import com.quatevio.doctors.chat.presenter.ChatCallPresenter;

import dagger.MembersInjector;

/**
 * An injector class that injects a presenter for chat at view layer.
 */

public final class ChatActivityMembersInjector implements MembersInjector<ChatMessagesActivity> {
    /**
     * Does nothing; presenter stays unset unless injectPresenter is called.
     */
    @Override
    public void injectMembers(ChatMessagesActivity instance) {
        // The presenter is set through injectPresenter.
    }

    public static void injectPresenter(ChatMessagesActivity chatMessagesActivity, ChatCallPresenter chatCallPresenter) {
        chatMessagesActivity.presenter = chatCallPresenter;
    }
}
