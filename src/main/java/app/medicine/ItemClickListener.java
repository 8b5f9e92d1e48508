/*
 * Forwards each click to the static AddEditMedicineFragment2.onMedicineSuggestionSelected, passing
 * the fragment, the adapter view and the position. The clicked view and the row id are dropped.
 */
package app.medicine;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards item clicks to {@link AddEditMedicineFragment2}.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final AddEditMedicineFragment2 owner;

    public ItemClickListener(AddEditMedicineFragment2 addEditMedicineFragment) {
        this.owner = addEditMedicineFragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        AddEditMedicineFragment2.onMedicineSuggestionSelected(this.owner, adapterView, position);
    }
}
