/*
 * Passes the checkbox's new checked state, unchanged, to AddEditMedicineFragment2.uncheckAfterFood
 * together with the fragment given at construction. The button that fired the event is ignored.
 */
package app.medicine;

import android.widget.CompoundButton;

public final class MedicineCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final AddEditMedicineFragment2 owner;

    public MedicineCheckListener(AddEditMedicineFragment2 addEditMedicineFragment) {
        this.owner = addEditMedicineFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AddEditMedicineFragment2.uncheckAfterFood(this.owner, isChecked);
    }
}
