/*
 * Callback for prescription screen events: patient detail and medicine edits, plus add, edit,
 * history and cancel clicks.
 */
package app.callbacks;

public interface RxActionListener {

    void onPatientDetailsChanged(String name, String age, String gender);

    void onMedicineChanged(String name, String concentration, String dosage);

    void onAddClicked();

    void onEditClicked();

    void onHistoryClicked();

    void onCancelClicked();
}
