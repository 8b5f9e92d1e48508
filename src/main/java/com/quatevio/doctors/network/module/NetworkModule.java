/*
 * Declares how the networking objects are built and wired: one OkHttpClient, configured from the
 * app Context, feeds two Retrofit instances that share one root address. The unqualified Retrofit
 * converts through StringConverterFactory and backs ApiService, which ApiRequestExecutor wraps.
 * The Retrofit named new_retrofit uses Gson with an RxJava2 call adapter and backs RetrofitAPI.
 * Every method is marked @Singleton, so within one component each object is created once.
 */
package com.quatevio.doctors.network.module;

import android.content.Context;

import com.quatevio.doctors.network.retrofitUtils.ApiRequestExecutor;
import com.quatevio.doctors.network.retrofitUtils.ApiService;
import com.quatevio.doctors.network.retrofitUtils.CookieInterceptor;
import com.quatevio.doctors.network.retrofitUtils.HeadersInterceptor;
import com.quatevio.doctors.network.retrofitUtils.RetrofitAPI;
import com.quatevio.doctors.network.retrofitUtils.StringConverterFactory;
import com.mocklets.pluto.PlutoInterceptor;

import app.sync.AsyncFetcher;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public final class NetworkModule {
    /**
     * Both Retrofit builders read this root, so the relative endpoint paths in ApiService and
     * RetrofitAPI resolve against the same host.
     */
    private final String baseUrl = "https://mobileapi.example/";

    @Provides
    @Singleton
    Retrofit provideRetrofit(OkHttpClient client, StringConverterFactory converterFactory) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(converterFactory)
                .client(client)
                .build();

    }

    @Provides
    @Singleton
    StringConverterFactory provideConverterFactory() {
        return new StringConverterFactory();
    }


    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Context context) {

        OkHttpClient.Builder okHttpClientBuilder =
                new OkHttpClient.Builder().connectTimeout(40, TimeUnit.SECONDS).readTimeout(40, TimeUnit.SECONDS);

        // OkHttp runs application interceptors in the order they are added. PlutoInterceptor
        // therefore sees each request before the header and cookie interceptors alter it, and it
        // sees the response last.
        okHttpClientBuilder.addInterceptor(new PlutoInterceptor());
        okHttpClientBuilder.addInterceptor(new HeadersInterceptor(context));
        okHttpClientBuilder.addInterceptor(new CookieInterceptor(context));
        return com.quatevio.doctors.network.BaseUrls.client(okHttpClientBuilder.build());
    }

    @Provides
    @Named("new_retrofit")
    @Singleton
    Retrofit provideNewRetrofit(OkHttpClient client, StringConverterFactory converterFactory) {
        // Unlike provideRetrofit, this adds Gson conversion and an RxJava2 call adapter, so
        // RetrofitAPI methods can return JSON-mapped objects and Rx types.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
    }

    @Provides
    @Singleton
    RetrofitAPI provideRetrofitApi(@Named("new_retrofit") Retrofit retrofit) {
        return retrofit.create(RetrofitAPI.class);
    }


    @Provides
    @Singleton
    ApiService provideApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }


    @Provides
    @Singleton
    ApiRequestExecutor provideApiServiceWrapper(ApiService apiService) {
        return new ApiRequestExecutor(apiService);
    }

    @Provides
    @Singleton
    AsyncFetcher provideDefaultInstance() {
        return new AsyncFetcher();
    }

}
