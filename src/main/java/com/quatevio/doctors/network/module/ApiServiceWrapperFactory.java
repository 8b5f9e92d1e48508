/*
 * Builds the ApiRequestExecutor binding by pulling an ApiService from its provider and passing it
 * to NetworkModule.provideApiServiceWrapper. A null result fails Dagger's null check with an
 * exception. Because the service comes from a provider, asking for it may first build Retrofit and
 * the HTTP client behind it.
 */
package com.quatevio.doctors.network.module;

import dagger.internal.Preconditions;

import com.quatevio.doctors.network.retrofitUtils.ApiRequestExecutor;
import com.quatevio.doctors.network.retrofitUtils.ApiService;

import javax.inject.Provider;

public final class ApiServiceWrapperFactory implements Provider {
  private final NetworkModule networkModule;

  private final Provider<ApiService> apiServiceProvider;

  public ApiServiceWrapperFactory(
      NetworkModule networkModule, Provider<ApiService> apiServiceProvider) {
    this.networkModule = networkModule;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public final Object get() {
    ApiRequestExecutor executor =
        networkModule.provideApiServiceWrapper(apiServiceProvider.get());
    Preconditions.checkNotNullFromProvides(executor);
    return executor;
  }
}
