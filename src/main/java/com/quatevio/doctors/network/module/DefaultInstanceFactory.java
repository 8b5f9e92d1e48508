/*
 * Supplies the AsyncFetcher binding by calling NetworkModule.provideDefaultInstance, which
 * constructs a fresh AsyncFetcher, and passes the result through Dagger's null check before
 * returning it.
 */
package com.quatevio.doctors.network.module;

import dagger.internal.Preconditions;

import app.sync.AsyncFetcher;

import javax.inject.Provider;

public final class DefaultInstanceFactory implements Provider {
  private final NetworkModule networkModule;

  public DefaultInstanceFactory(NetworkModule networkModule) {
    this.networkModule = networkModule;
  }

  @Override
  public final Object get() {
    AsyncFetcher fetcher = networkModule.provideDefaultInstance();
    Preconditions.checkNotNullFromProvides(fetcher);
    return fetcher;
  }
}
