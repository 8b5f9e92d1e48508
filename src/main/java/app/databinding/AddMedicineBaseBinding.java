package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding for add_medicine_fragment_mdm: the medicine card it includes is observed for
 * changes (local field 0).
 */
public abstract class AddMedicineBaseBinding extends ViewDataBinding {
    @NonNull
    public final MedicineCardBaseBinding includedContent;

    protected AddMedicineBaseBinding(Object _bindingComponent, View _root, MedicineCardBaseBinding includedContent) {
        super(_bindingComponent, _root, 1);
        this.includedContent = includedContent;
    }
}
