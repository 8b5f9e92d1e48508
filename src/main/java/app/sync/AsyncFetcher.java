package app.sync;

import android.os.Looper;

import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Parses a login response, on a background thread pool when called from the main thread.
 */
@Instrumented
public final class AsyncFetcher<T> {

    /**
     * One pool is shared by all instances. It creates threads as needed and reuses idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Callback for async fetch results.
     */
    public interface Callback<T> {
        void onSuccess(T response);
    }

    /**
     * Parse the data and deliver the result on the main thread.
     */
    public final void fetch(String rawJson, Callback callback) {
        LoginParseTask task = new LoginParseTask(this, rawJson, callback);

        Looper mainLooper = android.os.Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();

        // On the main thread the parse goes to the pool so it does not block the UI. On any other
        // thread it runs inline on the caller's thread.
        if (Thread.currentThread() == mainThread) {
            executor.submit(task);
        } else {
            task.run();
        }
    }
}
