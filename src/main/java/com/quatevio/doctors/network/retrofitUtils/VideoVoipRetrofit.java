/*
 * Builds the Retrofit instance for the video and voice call host. It uses the same interceptor
 * order as the calls client: cookies, PlutoInterceptor, the header and gzip rewriter, then
 * logging. Logging runs last and so sees the rewritten request.
 */
package com.quatevio.doctors.network.retrofitUtils;

import com.quatevio.doctors.common.ApplicationValues;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mocklets.pluto.PlutoInterceptor;

import android.content.pm.ApplicationInfo;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class VideoVoipRetrofit {

    public static Retrofit createVideoVoipRetrofit() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Full bodies are logged only when the app is debuggable.
        boolean debuggable = (ApplicationValues.appContext.getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        interceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(new CookieInterceptor(ApplicationValues.appContext));
        clientBuilder.addInterceptor(new PlutoInterceptor());
        clientBuilder.addInterceptor(new HeadersInterceptor(ApplicationValues.appContext));
        clientBuilder.addInterceptor(interceptor);

        OkHttpClient client = new OkHttpClient(clientBuilder);
        // HTML escaping is off, so characters such as < and = appear as-is in JSON bodies rather
        // than as unicode escapes.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // The client goes through BaseUrls.client before Retrofit uses it.
        return new Retrofit.Builder()
                .baseUrl("https://videovoip.clinic.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(com.quatevio.doctors.network.BaseUrls.client(client))
                .build();
    }
}
