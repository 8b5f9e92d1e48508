package issuelisteners;

/**
 * The drop-reason MessageDialog: its button reports the doctor unavailable, a cancel leaves it.
 */
public interface DropReasonListener {
    void onReasonCancelled();

    void reportUnavailable();
}
