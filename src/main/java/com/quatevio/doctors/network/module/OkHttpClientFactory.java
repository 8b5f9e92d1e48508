/*
 * Supplies the OkHttpClient binding by taking a Context from its provider and calling
 * NetworkModule.provideOkHttpClient, where that Context feeds the header and cookie interceptors;
 * a null client fails Dagger's null check.
 */
package com.quatevio.doctors.network.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Provider {
  private final NetworkModule networkModule;

  private final Provider<Context> contextProvider;

  public OkHttpClientFactory(NetworkModule networkModule, Provider<Context> contextProvider) {
    this.networkModule = networkModule;
    this.contextProvider = contextProvider;
  }

  @Override
  public final Object get() {
    OkHttpClient client = networkModule.provideOkHttpClient(contextProvider.get());
    Preconditions.checkNotNullFromProvides(client);
    return client;
  }
}
