/*
 * Passes the checkbox's new checked state, unchanged, to AddEditMedicineFragment.uncheckBefore
 * together with the fragment given at construction. The button that fired the event is ignored.
 */
package app.medicine;

import android.widget.CompoundButton;

public final class SecondaryToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final AddEditMedicineFragment owner;

    public SecondaryToggleListener(AddEditMedicineFragment addEditMedicineFragment) {
        this.owner = addEditMedicineFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AddEditMedicineFragment.uncheckBefore(this.owner, isChecked);
    }
}
