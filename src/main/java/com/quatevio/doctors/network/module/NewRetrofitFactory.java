/*
 * Supplies the Retrofit qualified as new_retrofit. Each get call pulls an OkHttpClient and a
 * StringConverterFactory from the two providers and passes both to
 * NetworkModule.provideNewRetrofit, which builds a Gson and RxJava2 client. A null result fails
 * Dagger's null check. Asking the client provider may in turn build the client and its Context
 * first.
 */
package com.quatevio.doctors.network.module;

import dagger.internal.Preconditions;

import com.quatevio.doctors.network.retrofitUtils.StringConverterFactory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NewRetrofitFactory implements Provider {
  private final NetworkModule networkModule;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<StringConverterFactory> converterFactoryProvider;

  public NewRetrofitFactory(
      NetworkModule networkModule,
      Provider<OkHttpClient> clientProvider,
      Provider<StringConverterFactory> converterFactoryProvider) {
    this.networkModule = networkModule;
    this.clientProvider = clientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public final Object get() {
    Retrofit retrofit =
        networkModule.provideNewRetrofit(
            clientProvider.get(), converterFactoryProvider.get());
    Preconditions.checkNotNullFromProvides(retrofit);
    return retrofit;
  }
}
