package com.quatevio.doctors.network.module;

import checks.ProvidesChecks;

import app.sync.AsyncFetcher;

import javax.inject.Provider;

/**
 * Depends only on the module. Each get() yields a new AsyncFetcher from provideDefaultInstance.
 */
public final class DefaultInstanceFactory implements Provider {
  private final NetworkModule networkModule;

  public DefaultInstanceFactory(NetworkModule networkModule) {
    this.networkModule = networkModule;
  }

  @Override
  public final Object get() {
    AsyncFetcher fetcher = networkModule.provideDefaultInstance();
    ProvidesChecks.checkNotNull(fetcher);
    return fetcher;
  }
}
