/*
 * Keeps the medicine rows of the medicine step and checks them before the prescription moves on.
 * loadMedicines places a blank heading at index 0 ahead of the Rx's stored medicines, and the add,
 * update, replace and remove methods work on positions in that list. checkMedicines walks the real
 * rows and reports to the view: either the first row needing a fix, or success. The continue
 * methods strip the heading, store the rest on the shared Rx and open the next activity.
 */
package summary;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.presenters.BasePresenter;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.summary.activities.DiagnosisActivity;
import com.quatevio.doctors.summary.activities.LabTestActivity;
import com.quatevio.doctors.summary.objects.RxMedicine;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.inject.Inject;

import app.device.info.AnalyticsLogger;
import app.preferences.SecurePrefs;
import app.state.SummaryState;
import views.MedicineView;

@Instrumented
public final class MedicinePresenter extends BasePresenter<MedicineView> {

    /**
     * Starts empty so size checks work before loadMedicines, which replaces this list.
     */
    @NonNull
    private ArrayList<RxMedicine> medicines = new ArrayList<>();

    @Inject
    public MedicinePresenter(Context context) {
        super(context);
    }

    public final void addMedicine(RxMedicine rxMedicine) {
        medicines.add(rxMedicine);
    }

    public final void checkMedicines() {
        int selectedPosition;
        RxMedicine rxMedicine;
        // With only the heading, or no rows, the loop is skipped and the view is told all rows are
        // confirmed.
        if (medicines.size() > 1) {
            ArrayList<RxMedicine> manualRx = new ArrayList<>();
            for (selectedPosition = 1; selectedPosition < medicines.size(); selectedPosition++) {
                rxMedicine = medicines.get(selectedPosition);
                // Forms listed in the meal_dependent_medicine_form string array resource must
                // carry a meal timing.
                ArrayList<String> mealDependentMedicines = new ArrayList<>(
                        Arrays.asList(
                                ApplicationValues.appContext.getResources().getStringArray(R.array.meal_dependent_medicine_form)));
                if (mealDependentMedicines.contains(rxMedicine.getMedicineForm())) {
                    // Having both before and after, or neither, fails; exactly one passes.
                    // Example: a listed form with after true and before false passes, while both
                    // false reports that row's position with false and stops the check.
                    if ((rxMedicine.getAfter() && rxMedicine.getBefore())
                            || (!rxMedicine.getBefore() && !rxMedicine.getAfter())) {

                        view.onMedicineConfirm(selectedPosition, false);
                        return;
                    }
                }
                // Rows without a master drug code are collected as manually entered; they are
                // logged but never rejected.
                if(rxMedicine.getMasterDrugCode().isEmpty()){
                    manualRx.add(rxMedicine);
                }
            }
            // The analytics event fires only when medicine search is enabled for the doctor and at
            // least one manual row exists.
            if(DoctorAppUtils.isMedicineSearchEnabledForDoctor() && !manualRx.isEmpty()){
                HashMap<String, Object> params = new HashMap<>();
                params.put("Manually added Medicines", manualRx);
                AnalyticsLogger.logEventWithDetails("MDM_MANUAL_SEARCH", "Medicine Activity",params);
            }
        }
        // Success passes medicines.size(), which counts the heading row: 3 for two medicines.
        view.onMedicineConfirm(medicines.size(), true);
    }

    public final void continueToDiagnosis(Context context) {
        if (medicines.size() > 0) {
            medicines.remove(0);
        }
        SummaryState.getRx().setRxMedicines(medicines);

        SummaryState.dirty = true;
        Intent intent = new Intent(context, DiagnosisActivity.class);
        context.startActivity(intent);
    }

    /**
     * Also removes the heading at index 0, then clears dirty and writes the draft JSON when the
     * label is empty or already the patient's draft key.
     */
    public final void continueToLabTest(Context context) {

        medicines.remove(0);
        SummaryState.getRx().setRxMedicines(medicines);
        SummaryState.dirty = false;

        if (SummaryState.isDraft && SummaryState.patientName != null) {
            if (SummaryState.labelEmpty || SummaryState.getRx().getLabel().equals(SummaryState.patientName + "_draft")) {
                SummaryState.getRx().setLabel(SummaryState.patientName + "_draft");
                SecurePrefs.putStringPref(SummaryState.patientName + "_draft", new Gson().toJson(SummaryState.getRx()));
            }
        }
        Intent intent = new Intent(context, LabTestActivity.class);
        context.startActivity(intent);
    }

    public final void loadMedicines() {

        medicines = new ArrayList<>();
        RxMedicine heading = new RxMedicine();
        medicines.add(heading);

        medicines.addAll(SummaryState.getRx().getRxMedicines());
        view.showMedicines(medicines);
    }

    public final void updateMedicine(int position, RxMedicine rxMedicine) {
        // A position at or past the end is ignored without error.
        if (medicines.size() > position) {
            medicines.set(position, rxMedicine);
        }
    }

    public final void removeMedicine(int position){
        if (medicines.size() > position) {
            medicines.remove(position);
        }
        // Redraws even when nothing was removed.
        view.showMedicines(medicines);
    }

    public final void replaceMedicine(int position, RxMedicine rxMedicine){
        if(medicines.size() > position){
            medicines.set(position, rxMedicine);
        }
    }

}
