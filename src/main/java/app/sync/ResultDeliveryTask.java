package app.sync;

/**
 * Delivers parsed result back to main thread via callback.
 */
final class ResultDeliveryTask implements Runnable {
    final Object result;
    final AsyncFetcher.Callback callback;

    ResultDeliveryTask(Object result, AsyncFetcher.Callback callback) {
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // A null result, from failed parsing or an empty body, is delivered too, so the caller
        // can show the failure.
        callback.onSuccess(result);
    }
}
