/*
 * Passes the checkbox's new checked state, unchanged, to AddEditMedicineFragment.uncheckAfter
 * together with the fragment given at construction. The button that fired the event is ignored.
 */
package app.medicine;

import android.widget.CompoundButton;

public final class PrimaryToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final AddEditMedicineFragment owner;

    public PrimaryToggleListener(AddEditMedicineFragment addEditMedicineFragment) {
        this.owner = addEditMedicineFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AddEditMedicineFragment.uncheckAfter(this.owner, isChecked);
    }
}
