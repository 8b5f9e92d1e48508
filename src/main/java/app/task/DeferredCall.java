/*
 * Wraps a bitmap request handler and a download request as a Callable. An executor can then run
 * SizeConstrainedBitmapRequestHandler.execute on them later and get back its result.
 */
package app.task;

import java.util.concurrent.Callable;

public final class DeferredCall implements Callable {
    public final SizeConstrainedBitmapRequestHandler task;
    public final DownloadRequest failure;

    public DeferredCall(SizeConstrainedBitmapRequestHandler task, DownloadRequest downloadRequest) {
        this.task = task;
        this.failure = downloadRequest;
    }

    @Override
    public final Object call() {
        return SizeConstrainedBitmapRequestHandler.execute(this.task, this.failure);
    }
}
