/*
 * Passes the checkbox's new checked state, unchanged, to
 * AddEditMedicineFragment2.uncheckBeforeFood together with the fragment given at construction. The
 * button that fired the event is ignored.
 */
package app.medicine;

import android.widget.CompoundButton;

public final class DurationCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final AddEditMedicineFragment2 owner;

    public DurationCheckListener(AddEditMedicineFragment2 addEditMedicineFragment) {
        this.owner = addEditMedicineFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AddEditMedicineFragment2.uncheckBeforeFood(this.owner, isChecked);
    }
}
