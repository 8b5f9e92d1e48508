package app.medicine;

import android.view.View;

import com.quatevio.doctors.R;

/**
 * The edit icon of the catalogue card: hides the card and brings back the manual entry fields,
 * undoing the swap that onViewCreated makes for a medicine with a master drug code.
 */
public final class EditMedicineClickListener implements View.OnClickListener {
    public final AddEditMedicineFragment fragment;

    public EditMedicineClickListener(AddEditMedicineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        View root = this.fragment.requireView();
        root.findViewById(R.id.medicineCardItem).setVisibility(View.GONE);
        root.findViewById(R.id.manualMedicineEntryLL).setVisibility(View.VISIBLE);
    }
}
