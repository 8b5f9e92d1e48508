/*
 * OkHttp interceptor that stamps each outgoing request with headers for the app version name and
 * code, the current doctor's id and the stored consultation id. It then passes the rebuilt request
 * down the chain.
 */
package app.network;

import com.quatevio.doctors.common.ApplicationValues;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;

import app.preferences.SecurePrefs;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

@Instrumented
public final class AppInfoInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // The chain is cast to RealInterceptorChain, so any other Chain implementation would raise
        // a ClassCastException here.
        Request okHttpRequest = ((RealInterceptorChain) chain).request();
        Request.Builder okHttpRequestBuilder = new Request.Builder(okHttpRequest);
        // addHeader appends rather than replaces, so a request that already carries one of these
        // header names ends up with two values for it.
        okHttpRequestBuilder.addHeader("doctorAppVersionName", "2.5.79");
        okHttpRequestBuilder.addHeader("doctorAppVersionCode", String.valueOf(12210));
        okHttpRequestBuilder.addHeader("doctorId", ApplicationValues.currentDoctor.getId());
        okHttpRequestBuilder.addHeader("consultationId", SecurePrefs.getStringPref("consultation_id", ""));
        return ((RealInterceptorChain) chain).proceed(OkHttp3Instrumentation.build(okHttpRequestBuilder));
    }
}
