/*
 * Supplies the RetrofitAPI binding by turning a Retrofit from its provider into the interface
 * proxy through NetworkModule.provideRetrofitApi. That method expects the new_retrofit instance,
 * so the provider passed in decides which converter and adapters the proxy uses.
 */
package com.quatevio.doctors.network.module;

import dagger.internal.Preconditions;

import com.quatevio.doctors.network.retrofitUtils.RetrofitAPI;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitApiFactory implements Provider {
  private final NetworkModule networkModule;

  private final Provider<Retrofit> retrofitProvider;

  public RetrofitApiFactory(NetworkModule networkModule, Provider<Retrofit> retrofitProvider) {
    this.networkModule = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public final Object get() {
    RetrofitAPI api = networkModule.provideRetrofitApi(retrofitProvider.get());
    Preconditions.checkNotNullFromProvides(api);
    return api;
  }
}
