/*
 * Binds the medicine card layout, whose root CardView is slot 0. The public constructor maps
 * eleven slots once and passes nine of them to the superclass. The top container at slot 1 and the
 * edit icon at slot 8 are mapped but not kept. No variables are bound, so the dirty flag only
 * tracks whether a rebind is scheduled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public final class MedicineCardBinding extends MedicineCardBaseBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starting at -1 keeps the binding pending until the first executeBindings clears it.
     */
    private long dirtyFlags = -1;

    public MedicineCardBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        // Eleven slots with no included layouts: the root at 0 and the ten id views at 1 to 10.
        this(bindingComponent, rootView,
                ViewDataBinding.mapBindings(bindingComponent, rootView, 11, null, sViewsWithIds));
    }

    // Views are mapped once and handed in, so the super constructor can receive them.
    private MedicineCardBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: badge 10, card 0, image
        // 4, brand 3, generic name 7, manufacturer 6, name 5, pack text 2, overlay 9.
        super(bindingComponent, rootView,
                ((TextView) bindings[10]),
                ((CardView) bindings[0]),
                ((ImageView) bindings[4]),
                ((TextView) bindings[3]),
                ((TextView) bindings[7]),
                ((TextView) bindings[6]),
                ((TextView) bindings[5]),
                ((TextView) bindings[2]),
                ((View) bindings[9]));
        // Clears the mapping tag on the root card so it is not left on the view.
        this.medicineCard.setTag(null);
        setRootTag(rootView);
        invalidateAll();
    }

    static {
        // The slot numbers here must stay in step with the indices read in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clTop, 1);
        sViewsWithIds.put(R.id.tvMedicinePackText, 2);
        sViewsWithIds.put(R.id.tvMedicineBrandName, 3);
        sViewsWithIds.put(R.id.ivMedicineImage, 4);
        sViewsWithIds.put(R.id.tvMedicineName, 5);
        sViewsWithIds.put(R.id.tvMedicineManufacturerName, 6);
        sViewsWithIds.put(R.id.tvMedicineGenericName, 7);
        sViewsWithIds.put(R.id.ivEditMedicine, 8);
        sViewsWithIds.put(R.id.vDisableOverlay, 9);
        sViewsWithIds.put(R.id.badge, 10);

    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding pending; 1 is the only bit used.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns true for any id and stores nothing.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never trigger a rebind.
        return false;
    }
}
