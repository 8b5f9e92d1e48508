/*
 * Runs when the user picks a duration unit on AddEditMedicineFragment and checks the number
 * already typed against that unit's limit. It shows a centered toast when the number is too large
 * and changes nothing.
 */
package app.medicine;

import android.view.View;
import android.widget.AdapterView;

import app.ui.AppToast;

import com.quatevio.doctors.common.InputUtils;

/** Warns when the entered duration exceeds the limit of the newly selected unit. */
final class SecondDurationSpinnerListener implements AdapterView.OnItemSelectedListener {

    final AddEditMedicineFragment fragment;

    SecondDurationSpinnerListener(AddEditMedicineFragment addEditMedicineFragment) {
        this.fragment = addEditMedicineFragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        AddEditMedicineFragment fragment = this.fragment;
        // The text must be present and non-empty before it is checked, so changing the unit on an
        // empty field does nothing.
        if (fragment.durationNumInput.getText() != null && fragment.durationNumInput.getText().toString().length() > 0) {
            // The limit comes from the spinner's current label, so the check uses the unit just
            // picked.
            int days = InputUtils.toDays(fragment.durationUnitSpinner.getSelectedItem().toString());
            if (InputUtils.exceeds(fragment.durationNumInput.getText().toString(), days)) {
                AppToast.showCenteredAsync("Duration cannot be grater than " + days + " " + fragment.durationUnitSpinner.getSelectedItem().toString());
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
