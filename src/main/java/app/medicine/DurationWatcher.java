/*
 * Checks each edit of the duration field against the limit of the currently selected unit. It
 * shows a centered toast when the typed number is larger and leaves the text as typed.
 */
package app.medicine;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.AppToast;

import com.quatevio.doctors.common.InputUtils;

/** Warns when the typed duration exceeds the limit of the selected unit. */
final class DurationWatcher implements TextWatcher {

    final AddEditMedicineFragment2 fragment;

    DurationWatcher(AddEditMedicineFragment2 addEditMedicineFragment) {
        this.fragment = addEditMedicineFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Skipping empty text keeps Integer.valueOf from getting "", which would throw
        // NumberFormatException.
        if (editable.toString().length() > 0) {
            AddEditMedicineFragment2 fragment = this.fragment;
            int days = InputUtils.toDays(fragment.durationUnitSpinner.getSelectedItem().toString());
            // Every edit parses the whole text, so with a limit of 31, typing "4" passes and then
            // "45" shows the toast.
            if (Integer.valueOf(editable.toString()).intValue() > days) {
                AppToast.showCenteredAsync("Duration cannot be greater than " + days + " " + fragment.durationUnitSpinner.getSelectedItem().toString());
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
