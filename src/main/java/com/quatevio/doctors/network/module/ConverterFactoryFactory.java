/*
 * Supplies the StringConverterFactory binding by calling NetworkModule.provideConverterFactory,
 * which creates a new converter each time it runs, and rejects a null through Dagger's check; the
 * unqualified Retrofit registers this converter.
 */
package com.quatevio.doctors.network.module;

import dagger.internal.Preconditions;

import com.quatevio.doctors.network.retrofitUtils.StringConverterFactory;

import javax.inject.Provider;

public final class ConverterFactoryFactory implements Provider {
  private final NetworkModule networkModule;

  public ConverterFactoryFactory(NetworkModule networkModule) {
    this.networkModule = networkModule;
  }

  @Override
  public final Object get() {
    StringConverterFactory converterFactory = networkModule.provideConverterFactory();
    Preconditions.checkNotNullFromProvides(converterFactory);
    return converterFactory;
  }
}
