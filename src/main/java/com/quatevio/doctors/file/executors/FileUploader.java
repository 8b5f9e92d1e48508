/*
 * Uploads one local file with a synchronous HTTP PUT to a url carried by an S3UploadTask, and
 * reports the outcome as a boolean to the task's callback. start copies the task's url, input,
 * file and callback into fields and builds the upload runnable. It keeps the runnable in pending,
 * then runs it on a shared cached pool when called from the main thread, or inline otherwise.
 * upload replays the stored runnable on the caller's thread, so start must have run first. A
 * missing file, an empty url, a non-2xx response or an exception each report false when a callback
 * is set.
 */
package com.quatevio.doctors.file.executors;

import android.os.Looper;
import android.text.TextUtils;

import com.quatevio.doctors.app.objects.S3DataInput;
import com.quatevio.doctors.app.screens.CreateSignature;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.file.FileUploadInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;

import app.filetransfer.FileUtilsKt;
import app.filetransfer.S3UploadTask;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.ui.AppToast;

@Instrumented
public final class FileUploader {

    public interface UploadCallback {}

    /**
     * Static, so every FileUploader shares it; a cached pool starts threads as needed and reuses
     * idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The runnable reads these fields when it runs, not when it is built, so calling start again
     * on the same instance changes what a later run or replay uploads.
     */
    private UploadCallback callback;

    private File file;
    private S3DataInput input;
    private String uploadUrl;
    /** The upload that start prepared; TaskRunnable's other kind runs it again through upload. */
    private Runnable pending;

    /**
     * Runs on the calling thread, even the main one; pending stays null until start has run on
     * this instance.
     */
    public static void upload(FileUploader uploader) {
        uploader.pending.run();
    }

    public FileUploader() {
        FileUtilsKt.ensureDirectories();
    }

    public void start(S3UploadTask task) {

        this.uploadUrl = task.getUrl();
        this.input = task.getInput();
        this.file = task.getFile();
        this.callback = task.getCallback();

        Runnable runnable = new Runnable() {

            @Override
            public void run() {

                try {

                    // A missing file reports false without any network call.
                    if (file.exists()) {

                        // TextUtils.isEmpty is true for null as well as "", and FileUrlExecutor
                        // hands back "" when it could not get a link.
                        if (TextUtils.isEmpty(uploadUrl)) {
                            if (null != callback)
                                ((CreateSignature) callback).onFileUploaded(file, false);
                            AppToast.showCenteredAsync("Please check your internet speed.");
                        } else {
                            String url = uploadUrl;
                            // Falls back when the input has no type: a null or "" content type
                            // gives "image/jpeg", while "application/pdf" is sent as is.
                            String contentType = (null != input.getContentType() && !input.getContentType().isEmpty()) ? input.getContentType() : "image/jpeg";
                            // A new Retrofit is built on each run; the base url only satisfies the
                            // builder, because an absolute @Url value replaces it.
                            Retrofit retrofit =
                                    new Retrofit.Builder()
                                            .baseUrl("https://mobileapi.example/") // API base url
                                            .addConverterFactory(GsonConverterFactory.create())
                                            .build();

                            FileUploadInterface service = retrofit.create(FileUploadInterface.class);

                            MediaType mediaType = MediaType.Companion.parse("image/*");
                            // The body streams the file from disk when the request is written, not
                            // here.
                            RequestBody requestFile = RequestBody.create(mediaType, file);

                            // execute blocks this thread until the server answers; I/O errors are
                            // thrown and land in the catch below.
                            Response<ResponseBody> response = service.uploadFile(url, contentType, requestFile).execute();

                            // The analytics report for a failed response also sits inside this
                            // check, so with no callback a failed upload leaves no record.
                            if (null != callback) {
                                if (response.isSuccessful()) {
                                    ((CreateSignature) callback).onFileUploaded(file, true);
                                } else {
                                    // The status code goes in as text, e.g. a 403 reply is
                                    // reported as "403" with the server's message.
                                    AppAnalyticsEvents.reportFileUploadFailure(url, String.valueOf(response.code()), response.message());
                                    ((CreateSignature) callback).onFileUploaded(file, false);
                                }
                            }
                        }

                    } else {
                        if (null != callback)
                            ((CreateSignature) callback).onFileUploaded(file, false);
                    }

                } catch (Exception e) {
                    e.getMessage();
                    e.printStackTrace();
                    if (null != callback)
                        ((CreateSignature) callback).onFileUploaded(file, false);
                }
            }
        };

        // Stored before scheduling so that upload can run the same work again later.
        pending = runnable;
        // Network calls are not allowed on Android's main thread, so main-thread callers get the
        // pool; any other caller blocks here until the callback has fired.
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            executor.submit(runnable);
        else
            runnable.run();
    }

}
