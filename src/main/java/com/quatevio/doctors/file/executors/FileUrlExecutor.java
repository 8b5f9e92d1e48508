/*
 * Asks the backend for an upload link by POSTing an S3DataInput, and hands the resulting url
 * string to a UrlCallback. requestUploadUrl builds a runnable that lazily creates one shared
 * Retrofit and S3Apis pair, checks connectivity and runs the call synchronously. A missing
 * network, an unsuccessful reply or an exception from the call all become an empty string. Like
 * the other executors, the runnable goes to a shared cached pool when called on the main thread
 * and runs inline otherwise. FileUploader treats the empty string as no link and reports a failed
 * upload.
 */
package com.quatevio.doctors.file.executors;

import android.os.Looper;

import com.quatevio.doctors.app.objects.S3DataInput;
import com.quatevio.doctors.app.objects.S3DataOutput;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.DoctorAppUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public final class FileUrlExecutor {

    /**
     * Both are static and built on the first request, then reused by every later request from any
     * instance.
     */
    private static Retrofit retrofit;
    private static S3Apis s3Apis;
    /**
     * The Gson converter serializes the input as the JSON body and parses the reply into
     * S3DataOutput.
     */
    private interface S3Apis {
        @POST("s3util/getUploadLink/")
        Call<S3DataOutput> getS3Url(
            @Body S3DataInput input);
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface UrlCallback {
        void onUrlReceived(String url);
    }

    /**
     * The callback runs on whichever thread runs the runnable: a pool thread for main-thread
     * callers, otherwise the caller's own.
     */
    public void requestUploadUrl(final S3DataInput output, final UrlCallback callback) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // An empty url means no network, a server error or a timeout
                    String url = null;
                    if (retrofit == null) {
                        retrofit =
                            new Retrofit.Builder()
                                .baseUrl("https://mobileapi.example/") // API base url
                                .addConverterFactory(GsonConverterFactory.create())
                                .client(com.quatevio.doctors.network.BaseUrls.client(new okhttp3.OkHttpClient()))
                                .build();
                    }
                    if (s3Apis == null && retrofit != null) {
                        s3Apis = retrofit.create(S3Apis.class);
                    }

                    if(s3Apis != null && retrofit != null) {
                        try {

                            // Offline, no request is made and the callback gets "" at once.
                            if (DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext)) {
                                Response<S3DataOutput> response = s3Apis.getS3Url(output).execute();

                                // Retrofit returns a null body for non-2xx responses, which the
                                // check below turns into "".
                                S3DataOutput result = response.body();

                                // Only a success value of "1", in any case, yields the link; "0",
                                // a null value or a null body give "". A success reply with no url
                                // passes null on to the callback.
                                if (result != null && result.getSuccess() != null && result.getSuccess().equalsIgnoreCase("1")) {
                                    url = result.getUrl();
                                } else {
                                    url = "";
                                }
                            } else {
                                url = "";
                            }

                        } catch (SocketException | SocketTimeoutException e) {
                            e.getMessage();
                            AppAnalyticsEvents.logException(e);
                            url = "";
                        } catch (UnknownHostException e) {
                            AppAnalyticsEvents.logException(e);
                            url = "";
                        } catch (Exception e) {
                            AppAnalyticsEvents.logException(e);
                            url = "";
                        }
                    } else
                        url = "";

                    // With no callback the result is dropped.
                    if (callback != null)
                        callback.onUrlReceived(url);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Main-thread callers go to the pool because network calls are barred there; other callers
        // block until the callback has run.
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            executor.submit(runnable);
        else
            runnable.run();
    }

}
