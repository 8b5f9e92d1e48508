package listeners;

/**
 * The wrong-department MessageDialog: its button confirms, and the consultation is dropped.
 */
public interface DropConfirmListener {
    void onDialogConfirmed();

    void dropConsultation();
}
