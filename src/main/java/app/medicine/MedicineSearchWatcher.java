package app.medicine;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs the MDM name search of {@link AddEditMedicineFragment} as the doctor types the name.
 */
final class MedicineSearchWatcher implements TextWatcher {
    final AddEditMedicineFragment fragment;

    MedicineSearchWatcher(AddEditMedicineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        fragment.forceFilter();
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
