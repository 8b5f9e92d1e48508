/*
 * Drives the prescription RecyclerView: one patient row, one lab-test row and one add-medicine
 * row, then one row per medicine, then a closing send row, so the count is always the medicine
 * count plus four. Medicines are stored by list index, but done marks are kept by adapter
 * position, which is three higher, so removing or updating a medicine must keep the two in step. A
 * medicine marked done is shown as a read-only card and every other medicine as an edit form. The
 * setters only assign fields and never notify the RecyclerView, so callers must refresh it
 * themselves.
 */
package app.prescription.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.epharma.objects.PatientDetails;
import com.quatevio.doctors.summary.objects.RxMedicine;

import app.viewholders.AddElementViewHolder;
import app.viewholders.LabTestsViewHolder;
import app.viewholders.PatientDetailsViewHolder;
import app.viewholders.PatientSummaryViewHolder;
import app.viewholders.RxMedicineEditViewHolder;
import app.viewholders.RxMedicineViewHolder;
import app.viewholders.SendPrescriptionViewHolder;

import listeners.ActionListener;

import java.util.ArrayList;
import java.util.HashSet;

public final class PrescriptionAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so that the send check and the lab-test binding work before setLabTests is
     * called.
     */
    private ArrayList<String> labTests = new ArrayList<>();
    private Context context;
    /**
     * Decides the patient row's type and whether sending is allowed; it stays false until
     * setEditable(true) is called.
     */
    private boolean editable = false;

    private PatientDetails patientDetails;
    private ArrayList<RxMedicine> medicines = new ArrayList();
    /**
     * Adapter positions, stored as decimal strings, of the medicines marked done; for example, the
     * first medicine is "3".
     */
    private HashSet doneMedicines = new HashSet();

    private ActionListener listener;

    /**
     * Deletes the medicine at adapter position pos and moves every later done mark down one, so
     * each mark stays on the same medicine. Example: three medicines at positions 3 to 5 with
     * marks {4, 5}; removeMedicine(4) removes list index 1, drops mark 4, then moves mark 5 to 4,
     * leaving {4}. pos must be a medicine row, or the list removal throws.
     */
    public final void removeMedicine(int pos) {
        this.medicines.remove(pos - 3);
        this.doneMedicines.remove(String.valueOf(pos));
        // The bound is the new size plus three, which is the last position a medicine held before
        // the removal.
        for (int i = pos + 1; i <= this.medicines.size() + 3; i++) {
            if (this.doneMedicines.remove(String.valueOf(i))) {
                this.doneMedicines.add(String.valueOf(i - 1));
            }
        }
    }

    /**
     * Must be set before edit rows are created or the send row is bound, since both pass this
     * context on.
     */
    public final void setContext(FragmentActivity context) {
        this.context = context;
    }

    public final void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public final void setPatientDetails(PatientDetails patientDetails) {
        this.patientDetails = patientDetails;
    }

    public final void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Replaces the medicine at adapter position pos and marks that row done; positions outside the
     * medicine rows are ignored. Example: with two medicines, pos 4 replaces list index 1 and adds
     * mark "4".
     */
    public final void updateMedicine(int pos, RxMedicine medicine) {
        if (this.medicines == null) {
            this.medicines = new ArrayList();
        }

        if (this.doneMedicines == null) {
            this.doneMedicines = new HashSet();
        }

        pos -= 3;
        if (pos > -1 && pos < medicines.size()) {
            this.medicines.remove(pos);
            this.medicines.add(pos, medicine);
            this.doneMedicines.add(String.valueOf(pos + 3));
        }

    }

    /**
     * Sends the row at adapter position pos back to the edit form on its next bind; a position
     * with no mark is left as it is.
     */
    public final void unmarkDone(int pos) {
        this.doneMedicines.remove(String.valueOf(pos));
    }

    @Override
    public final int getItemCount() {
        return (medicines.size() + 4);
    }

    @Override
    public final int getItemViewType(int pos) {
        // Position 0 is type 2 when editable and type 1 otherwise, 1 is lab tests (3), and 2 is
        // add medicine (4). Positions 3 to 2+n are medicines, done (5) or editing (6), and the
        // position after them is send (7). Example: with two medicines, position 4 is type 5 if
        // "4" is marked, and position 5 is type 7.
        return (pos > -1 && pos < getItemCount()) ? (pos == 0 ? (this.editable ? 2 : 1) : (pos == 1 ? 3 : (pos == 2 ? 4 : (this.medicines.size() > 0 && pos < 3 + this.medicines.size() ? (this.doneMedicines.contains(String.valueOf(pos)) ? 5 : 6) : 7)))) : super.getItemViewType(pos);
    }

    public final void setLabTests(ArrayList<String> labTests) {
        this.labTests = labTests;
    }

    public final void setMedicines(ArrayList<RxMedicine> medicines) {
        this.medicines = medicines;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (pos > -1 && pos < getItemCount()) {
            int viewType = getItemViewType(pos);
            switch(viewType) {
                case 1:
                    ((PatientDetailsViewHolder) holder).bindPatientDetails(this.patientDetails);
                    break;
                case 2:
                    ((PatientSummaryViewHolder) holder).bind(this.patientDetails);
                    break;
                case 3:
                    ((LabTestsViewHolder) holder).bindLabTests(this.labTests);
                    break;
                case 4:
                    // Nothing is bound here; the holder only received the listener when it was
                    // created.
                    AddElementViewHolder addHolder = ((AddElementViewHolder) holder);
                    break;
                case 5:
                    // The type check already limits this case to medicine rows, so pos - 3 is a
                    // valid list index.
                    if (pos > 2) {
                        RxMedicine medicines = this.medicines.get(pos - 3);
                        RxMedicineViewHolder holderDone = ((RxMedicineViewHolder) holder);
                        holderDone.medicine = medicines;
                        holderDone.nameText.setText(holderDone.medicine.getName() + " " + holderDone.medicine.getStrength());
                        if (TextUtils.isEmpty(holderDone.medicine.getGenericName())) {
                            holderDone.genericNameText.setText("Not added");
                        } else {
                            holderDone.genericNameText.setText(holderDone.medicine.getGenericName());
                        }
                        // Duration is shown only when both the number and the unit are present; if
                        // either is missing, the placeholder is shown.
                        if (!TextUtils.isEmpty(holderDone.medicine.getDurationUnit()) && !TextUtils.isEmpty(holderDone.medicine.getDurationNum())) {
                            holderDone.durationText.setText(holderDone.medicine.getDurationNum() + " " + holderDone.medicine.getDurationUnit());
                        } else {
                            holderDone.durationText.setText("Not added");
                        }
                        if (TextUtils.isEmpty(holderDone.medicine.getDosage())) {
                            holderDone.dosageText.setText("Not added");
                        } else {
                            holderDone.dosageText.setText(holderDone.medicine.getDosage());
                        }
                        // meal timing is appended to the instructions, or shown alone when there are none
                        String instructions = "Not added";
                        if (TextUtils.isEmpty(holderDone.medicine.getInstructions())) {
                            // When both meal flags are set, After Meal wins.
                            if (holderDone.medicine.getAfter()) {
                                instructions = "After Meal";
                            } else if (holderDone.medicine.getBefore()) {
                                instructions = "Before Meal";
                            }
                        } else {
                            instructions = holderDone.medicine.getInstructions();
                            if (holderDone.medicine.getAfter()) {
                                instructions = instructions + "\nAfter Meal";
                            } else if (holderDone.medicine.getBefore()) {
                                instructions = instructions + "\nBefore Meal";
                            }
                        }
                        holderDone.instructionText.setText(instructions);
                    }
                    break;
                case 7:
                    SendPrescriptionViewHolder holderFull = ((SendPrescriptionViewHolder) holder);
                    // Send stays disabled unless the adapter is editable, at least one medicine or
                    // lab test exists, and the number of done marks equals the medicine count.
                    // Example: two medicines with one mark disables it.
                    if (this.medicines.size() <= 0 && this.labTests.size() <= 0 || this.medicines.size() != this.doneMedicines.size() || !this.editable) {
                        holderFull.setSendEnabled(this.context, false);
                        return;
                    }
                    holderFull.setSendEnabled(this.context, true);
                    return;
                case 6:
                    if (pos > 2) {
                        RxMedicine medicine = this.medicines.get(pos - 3);
                        RxMedicineEditViewHolder holderEdit = ((RxMedicineEditViewHolder) holder);
                        holderEdit.medicine = medicine;
                        holderEdit.nameInput.setText(medicine.getName());
                        holderEdit.strengthInput.setText(holderEdit.medicine.getStrength());
                        holderEdit.genericNameInput.setText(holderEdit.medicine.getGenericName());
                        if (TextUtils.isEmpty(holderEdit.medicine.getDurationNum())) {
                            holderEdit.durationNumInput.setText("");
                        } else {
                            holderEdit.durationNumInput.setText(holderEdit.medicine.getDurationNum());
                        }
                        AppCompatSpinner durationUnitSpinner = holderEdit.durationUnitSpinner;
                        // A unit other than Weeks or Months selects the first option.
                        if (TextUtils.isEmpty(holderEdit.medicine.getDurationUnit())) {
                            durationUnitSpinner.setSelection(0);
                        } else if (holderEdit.medicine.getDurationUnit().equalsIgnoreCase("Weeks")) {
                            durationUnitSpinner.setSelection(1);
                        } else if (holderEdit.medicine.getDurationUnit().equalsIgnoreCase("Months")) {
                            durationUnitSpinner.setSelection(2);
                        } else {
                            durationUnitSpinner.setSelection(0);
                        }
                        AppCompatEditText dosageEdit = holderEdit.customDosageInput;
                        AppCompatSpinner dosageSpinner = holderEdit.dosageSpinner;
                        // With no saved dosage, the spinner shows its first option and the
                        // free-text field is hidden.
                        if (TextUtils.isEmpty(holderEdit.medicine.getDosage())) {
                            dosageEdit.setVisibility(View.GONE);
                            dosageSpinner.setVisibility(View.VISIBLE);
                            dosageSpinner.setSelection(0);
                        } else {
                            // look up the saved dosage among the spinner's preset options
                            int index;
                            // Stops at the first case-insensitive match among the first eight
                            // options; if none matches, index ends at 8, so the array must hold at
                            // least eight entries.
                            for (index = 0; index < 8 && !RxMedicineEditViewHolder.DOSAGE_OPTIONS[index].equalsIgnoreCase(holderEdit.medicine.getDosage()); index++) {
                            }
                            // Indices 0 to 6 are presets, while a match at 7 and a miss (8) both
                            // take the else branch. Example: a stored "xyz" leaves index 8, so the
                            // spinner is set to 7 and the field shows "xyz".
                            if (index < 7) {
                                dosageSpinner.setSelection(index);
                                dosageSpinner.setVisibility(View.VISIBLE);
                                dosageEdit.setVisibility(View.GONE);
                            } else {
                                // The spinner shows Custom, and the free-text field shows the
                                // stored dosage next to it.
                                dosageSpinner.setSelection(7);
                                dosageEdit.setText(holderEdit.medicine.getDosage());
                                dosageEdit.setVisibility(View.VISIBLE);
                                dosageSpinner.setVisibility(View.VISIBLE);
                            }
                        }
                        durationUnitSpinner.getWidth();
                        holderEdit.instructionInput.setText(holderEdit.medicine.getInstructions());
                        // The two meal boxes are set from the model independently, so both can
                        // show as checked.
                        holderEdit.beforeCheck.setChecked(holderEdit.medicine.getBefore());
                        holderEdit.afterCheck.setChecked(holderEdit.medicine.getAfter());
                    }
                    break;
                default:
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder gets the same listener, and only the edit form also takes the adapter's
        // context; an unknown type returns null.
        switch(viewType) {
            case 1:
                return new PatientDetailsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_patient_details_editable, parent, false), this.listener);
            case 2:
                return new PatientSummaryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_patient_details_saved, parent, false), this.listener);
            case 3:
                return new LabTestsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_lab_test_epharma, parent, false), this.listener);
            case 4:
                return new AddElementViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_medicine_epharma, parent, false), this.listener);
            case 5:
                return new RxMedicineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_medicine_done_card, parent, false), this.listener);
            case 6:
                return new RxMedicineEditViewHolder(this.context, LayoutInflater.from(parent.getContext()).inflate(R.layout.row_medicine_card, parent, false), this.listener);
            case 7:
                return new SendPrescriptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_send_prescription_button, parent, false), this.listener);
            default:
                return null;
        }
    }
}
