/*
 * OkHttp interceptor that passes each request on unchanged and, when the response carries any
 * Set-Cookie headers, stores all their values as a string set under PREF_COOKIES in SecurePrefs.
 */
package com.quatevio.doctors.network.retrofitUtils;

import android.content.Context;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import app.preferences.SecurePrefs;

public final class CookieInterceptor implements Interceptor {

    public CookieInterceptor(Context mContext) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = ((RealInterceptorChain) chain).proceed(request);

        // Persist the cookies returned by the server
        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            // Repeated header values collapse into a single entry in the set, and a response with
            // no Set-Cookie header leaves the stored cookies as they were.
            HashSet<String> cookies = new HashSet<>(originalResponse.headers("Set-Cookie"));
            SecurePrefs.putStringSetPref("PREF_COOKIES", cookies);
        }

        return originalResponse;
    }

}
