package templatelisteners;

/**
 * Host of an ArchiveDialog.
 */
public interface ArchiveListener {
    void onArchiveCancelled();
}
