/*
 * Provider that builds a ChatCallPresenter from the supplied Context; it only constructs, so the
 * api field stays unset until the members injector runs.
 */
package com.quatevio.doctors.chat.presenter;

import android.content.Context;

import javax.inject.Provider;

public final class ChatCallPresenterFactory implements Provider<ChatCallPresenter> {
  private final Provider<Context> contextProvider;

  public ChatCallPresenterFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChatCallPresenter get() {
    return newInstance(contextProvider.get());
  }

  public static ChatCallPresenter newInstance(Context context) {
    return new ChatCallPresenter(context);
  }
}
