/*
 * Supplies the unqualified Retrofit binding. Each get call takes an OkHttpClient and a
 * StringConverterFactory from its providers, hands them to NetworkModule.provideRetrofit, then
 * applies Dagger's null check. It mirrors NewRetrofitFactory and differs only in the module method
 * it calls.
 */
package com.quatevio.doctors.network.module;

import dagger.internal.Preconditions;

import com.quatevio.doctors.network.retrofitUtils.StringConverterFactory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Provider {
  private final NetworkModule networkModule;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<StringConverterFactory> converterFactoryProvider;

  public RetrofitFactory(
      NetworkModule networkModule,
      Provider<OkHttpClient> clientProvider,
      Provider<StringConverterFactory> converterFactoryProvider) {
    this.networkModule = networkModule;
    this.clientProvider = clientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public final Object get() {
    // Both providers are asked on every call and this class caches nothing, so whether objects are
    // reused depends on what those providers return.
    Retrofit retrofit =
        networkModule.provideRetrofit(
            clientProvider.get(), converterFactoryProvider.get());
    Preconditions.checkNotNullFromProvides(retrofit);
    return retrofit;
  }
}
