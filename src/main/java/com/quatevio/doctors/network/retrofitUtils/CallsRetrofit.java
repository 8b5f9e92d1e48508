/*
 * Builds the Retrofit instance for the calls host. Its OkHttp client runs four application
 * interceptors in the order they are added: cookies, PlutoInterceptor, the header and gzip
 * rewriter, then logging. Because logging runs last, it sees each request after the headers have
 * been added.
 */
package com.quatevio.doctors.network.retrofitUtils;

import com.quatevio.doctors.common.ApplicationValues;
import com.mocklets.pluto.PlutoInterceptor;

import android.content.pm.ApplicationInfo;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class CallsRetrofit {

  public static Retrofit createCallsRetrofit() {
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    // Bodies are logged only in debuggable builds; other builds log nothing.
    boolean debuggable = (ApplicationValues.appContext.getApplicationInfo().flags
        & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    interceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    clientBuilder.addInterceptor(new CookieInterceptor(ApplicationValues.appContext));
    clientBuilder.addInterceptor(new PlutoInterceptor());
    clientBuilder.addInterceptor(new HeadersInterceptor(ApplicationValues.appContext));
    clientBuilder.addInterceptor(interceptor);
    OkHttpClient client = new OkHttpClient(clientBuilder);

    // The built client is passed through BaseUrls.client, and whatever that returns is used; Gson
    // converts the bodies.
    return new Retrofit.Builder()
        .baseUrl("https://calls.clinic.example")
        .addConverterFactory(GsonConverterFactory.create())
        .client(com.quatevio.doctors.network.BaseUrls.client(client))
        .build();
  }
}
