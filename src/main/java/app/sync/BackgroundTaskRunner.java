package app.sync;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a background task off the main thread.
 */
public final class BackgroundTaskRunner {
    public static final int DEFAULT_FLAG = 0;
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Runs the task on the thread pool when called from the main thread, otherwise inline.
     */
    public void runInBackground() {
        PostTimeTask task = new PostTimeTask(this, 3);

        // Only main-thread calls move to the pool. A call from any other thread runs the task
        // synchronously.
        Thread mainThread = Looper.getMainLooper().getThread();
        if (Thread.currentThread() == mainThread) {
            executor.submit(task);
        } else {
            task.run();
        }
    }
}
