/*
 * Runs after every edit of the medicine name field. It clears the old error and forgets the chosen
 * medicine's index, brand and generic name unless the text still matches the remembered name. It
 * then pushes non-empty text into searchSubject or flags an empty name.
 */
package app.medicine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Resets the chosen medicine when the name changes and feeds the name to the search.
 */
final class MedicineNameWatcher implements TextWatcher {

    final AddEditMedicineFragment2 fragment;

    MedicineNameWatcher(AddEditMedicineFragment2 addEditMedicineFragment) {
        this.fragment = addEditMedicineFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        AddEditMedicineFragment2 fragment = this.fragment;
        // The error is cleared on each edit, so a warning from an earlier search does not stay
        // once the name changes.
        fragment.medicineNameLayout.setErrorEnabled(false);
        fragment.medicineNameLayout.setError(null);
        String text = editable.toString();
        // Matching ignores case. With a remembered name "Abc" and the text "abc", the chosen
        // medicine is kept, while "Abd" resets it.
        if (TextUtils.isEmpty(fragment.selectedName) || TextUtils.isEmpty(text) || !fragment.selectedName.equalsIgnoreCase(text)) {
            fragment.medicine.setIndex("");
            fragment.medicine.setBrandName("");
            fragment.genericNameInput.setText("");
            // The remembered name then follows the typed text, so each later edit is compared with
            // the previous one.
            fragment.selectedName = text;
        }
        if (text.length() > 0) {
            // Only non-empty names reach the search stream, and returning here skips the
            // empty-name error below.
            fragment.searchSubject.onNext(text);
            return;
        }
        fragment.medicineNameLayout.setErrorEnabled(true);
        fragment.medicineNameLayout.setError("Medicine Name cannot be empty");
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
