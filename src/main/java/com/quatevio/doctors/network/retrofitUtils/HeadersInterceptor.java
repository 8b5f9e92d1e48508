/*
 * Rewrites each outgoing request before it continues down the chain. It adds the stored cookies,
 * the app version and the current doctor's id as headers. For any method other than GET, it also
 * replaces the body with a gzip-compressed one and declares that encoding.
 */
package com.quatevio.doctors.network.retrofitUtils;

import android.content.Context;

import com.quatevio.doctors.common.ApplicationValues;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import app.preferences.SecurePrefs;

@Instrumented
public final class HeadersInterceptor implements Interceptor {

  public HeadersInterceptor(Context context) {
  }

  @Override
  public final okhttp3.Response intercept(Chain chain) throws IOException {
    RealInterceptorChain chain1 = (RealInterceptorChain) chain;
    Request request = chain1.request();

    Request.Builder builder1 = new Request.Builder(request);
    // Each stored cookie is sent as its own Cookie header; an empty set adds none.
    Set<String> cookies = (Set<String>) SecurePrefs.getCookies(new HashSet<>());
    for (String cookie : cookies) {
      builder1.addHeader("Cookie", cookie);
    }
    builder1.addHeader("appversion", "v2.5.79");
    // ApplicationValues.currentDoctor must already be set, because its id is read for every
    // request.
    builder1.addHeader("doctorId", ApplicationValues.currentDoctor.getId());

    // Non-GET bodies are sent gzip-compressed
    if (!request.method().equalsIgnoreCase("GET")) {
      // header replaces any earlier Content-Encoding value rather than adding a second one.
      builder1.header("Content-Encoding", "gzip");
      String method = request.method();
      RequestBody requestBody = request.body();
      builder1.method(method, new GzipRequestBody(requestBody));
    }

    return chain1.proceed(OkHttp3Instrumentation.build(builder1));
  }
}
