/*
 * Runs HeadersInterceptor inside a plain OkHttpClient whose second interceptor plays the server:
 * it records the request it receives and answers 200 with an empty JSON object, so nothing leaves
 * the process. Interceptors run in the order added, so the recorded request is the one
 * HeadersInterceptor produced. The POST test reads the recorded body back and gunzips it to prove
 * the payload is unchanged. The GET test checks the doctor id still goes out while no
 * Content-Encoding is set.
 */
package com.quatevio.doctors.network.retrofitUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.util.GzipUtilsKt;

import com.quatevio.doctors.common.ApplicationValues;

import host.AppHost;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every request carries the app version and the doctor id; a body other than a GET's goes gzipped. */
@RunWith(RobolectricTestRunner.class)
public class HeadersInterceptorTest {
    /**
     * Holds the request the server side saw last; each call overwrites it.
     */
    private final AtomicReference<Request> sent = new AtomicReference<>();
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        // The tests expect this id back in the doctorId header, so it is set before the client is
        // built.
        ApplicationValues.currentDoctor.setId("101");
        // the server's side: keeps what arrives and answers 200
        client = new OkHttpClient.Builder()
                .addInterceptor(new HeadersInterceptor(AppHost.app()))
                .addInterceptor(chain -> {
                    // Captured after HeadersInterceptor has run, since that interceptor was added
                    // first.
                    sent.set(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create("{}", MediaType.get("application/json"))).build();
                }).build();
    }

    @Test
    public void postBodyIsGzippedWithTheAppHeaders() throws Exception {
        client.newCall(new Request.Builder().url("https://api.example/content/question")
                .post(RequestBody.create("{\"content\":\"hello\"}", MediaType.get("application/json"))).build()).execute();
        Request request = sent.get();
        assertEquals("v2.5.79", request.header("appversion"));
        assertEquals("101", request.header("doctorId"));
        assertEquals("gzip", request.header("Content-Encoding"));
        Buffer body = new Buffer();
        // writeTo emits the body as it would go on the wire, which here is the compressed bytes.
        request.body().writeTo(body);
        // Gunzipping must give back the exact original JSON, byte for byte after UTF-8 decoding.
        assertEquals("{\"content\":\"hello\"}", new String(GzipUtilsKt.gunzip(body.readByteArray()), StandardCharsets.UTF_8));
    }

    @Test
    public void getIsNotGzipped() throws Exception {
        client.newCall(new Request.Builder().url("https://api.example/doctor/calendar").build()).execute();
        assertEquals("101", sent.get().header("doctorId"));
        // A GET has no body, so there is nothing to compress and the header must be absent.
        assertNull(sent.get().header("Content-Encoding"));
    }
}
