package app.consultation.listeners;

/**
 * Long press on a consultation row: the list host shows which tab it is.
 */
public interface ConsultItemListener {
    void showScreenToast();
}
