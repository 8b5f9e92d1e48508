/*
 * Builds the ApiService binding. Each get call asks the Retrofit provider for an instance and
 * hands it to NetworkModule.provideApiService. Dagger's null check throws if the module returns
 * null. This class keeps no instance between calls.
 */
package com.quatevio.doctors.network.module;

import dagger.internal.Preconditions;

import com.quatevio.doctors.network.retrofitUtils.ApiService;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceFactory implements Provider {
  private final NetworkModule networkModule;

  private final Provider<Retrofit> retrofitProvider;

  public ApiServiceFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final Object get() {
    ApiService service = networkModule.provideApiService(retrofitProvider.get());
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
