package sync;

/**
 * Something a click asks to update the doctors' data (ClickActionListener's last kind).
 */
public interface SyncActionHandler {
    void updateDoctors();

    static void onUpdateDoctorsRequested(SyncActionHandler handler) {
        handler.updateDoctors();
    }
}
