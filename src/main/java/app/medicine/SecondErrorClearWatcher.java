/*
 * Watches AddEditMedicineFragment's custom dosage field and removes the layout's error once the
 * field holds any text.
 */
package app.medicine;

import android.text.Editable;
import android.text.TextWatcher;

/** Clears the field error once something is typed. */
final class SecondErrorClearWatcher implements TextWatcher {

    final AddEditMedicineFragment fragment;

    SecondErrorClearWatcher(AddEditMedicineFragment addEditMedicineFragment) {
        this.fragment = addEditMedicineFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Clearing the field to empty leaves the error state as it was.
        if (editable.toString().length() > 0) {
            AddEditMedicineFragment fragment = this.fragment;
            // The message is cleared first, and then error mode is turned off so the layout no
            // longer keeps space for an error line.
            fragment.customDosageLayout.setError(null);
            fragment.customDosageLayout.setErrorEnabled(false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
