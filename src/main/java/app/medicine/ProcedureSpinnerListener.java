/*
 * Reacts to a spinner selection on AddEditMedicineFragment by calling forceFilter first and then
 * onMedicineFormSelected with the chosen position.
 */
package app.medicine;

import android.view.View;
import android.widget.AdapterView;

final class ProcedureSpinnerListener implements AdapterView.OnItemSelectedListener {

    final AddEditMedicineFragment fragment;

    ProcedureSpinnerListener(AddEditMedicineFragment addEditMedicineFragment) {
        this.fragment = addEditMedicineFragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        AddEditMedicineFragment fragment = this.fragment;
        // forceFilter runs before the form handler, so that handler sees whatever state
        // forceFilter leaves.
        fragment.forceFilter();
        fragment.onMedicineFormSelected(position);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
