/*
 * A Runnable that hands its payload and source to SyncResponseHandler.processSyncPayload with
 * refresh broadcasting always on; saveConsultationsAsync is what schedules it.
 */
package app.sync;

/**
 * Processes a sync payload and then broadcasts a refresh.
 */
public final class SyncPayloadTask implements Runnable {
    public final String payload;
    public final boolean broadcastRefresh;
    public final String source;

    public SyncPayloadTask(String payload, String source) {
        this.payload = payload;
        this.broadcastRefresh = true;
        this.source = source;
    }

    @Override
    public void run() {
        SyncResponseHandler.processSyncPayload(payload, source, broadcastRefresh);
    }
}
