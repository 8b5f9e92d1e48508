/*
 * Supplies the Context binding by calling AppContextModule.provideContext on each get, and fails
 * through Dagger's null check if the module holds no object.
 */
package com.quatevio.doctors.network.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextFactory implements Provider {
  private final AppContextModule contextModule;

  public AppContextFactory(AppContextModule contextModule) {
    this.contextModule = contextModule;
  }

  @Override
  public final Object get() {
    Context context = contextModule.provideContext();
    Preconditions.checkNotNullFromProvides(context);
    return context;
  }
}
