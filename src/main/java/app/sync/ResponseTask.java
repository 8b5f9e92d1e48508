package app.sync;

/**
 * Background task that handles a response with the "API" source and then broadcasts a refresh.
 */
public final class ResponseTask implements Runnable {
    public final String response;
    public final String source;
    public final boolean broadcastRefresh;

    public ResponseTask(String response) {
        this.response = response;
        this.broadcastRefresh = true;
        // Source is fixed to "API", so the broadcast never takes the PatientHistory branch.
        this.source = "API";
    }

    @Override
    public void run() {
        SyncResponseHandler.handleResponse(response, source, broadcastRefresh);
    }
}
