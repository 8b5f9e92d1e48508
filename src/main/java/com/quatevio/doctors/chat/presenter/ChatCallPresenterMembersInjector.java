/*
 * Fills ChatCallPresenter's api field from a provider after construction. injectApi writes the
 * package-private field directly, which works because both classes share a package; it must run
 * before any request method dereferences api.
 */
package com.quatevio.doctors.chat.presenter;

import com.quatevio.doctors.network.retrofitUtils.RetrofitAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatCallPresenterMembersInjector implements MembersInjector<ChatCallPresenter> {
  private final Provider<RetrofitAPI> apiProvider;

  ChatCallPresenterMembersInjector(Provider<RetrofitAPI> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(ChatCallPresenter instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(ChatCallPresenter instance, RetrofitAPI api) {
    instance.api = api;
  }
}
