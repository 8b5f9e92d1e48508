package dismiss;

/**
 * Something a click closes (ClickActionListener kind 3).
 */
public interface DismissCallback {
    void dismiss();

    static void onDismiss(DismissCallback callback) {
        callback.dismiss();
    }
}
