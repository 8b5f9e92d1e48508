/*
 * Binds the add-medicine screen layout, which embeds one included medicine-card layout inside the
 * LinearLayout at slot 1. The public constructor maps 24 view slots once and passes the array to
 * the private constructor, which hands the included binding to the superclass. Slot 0 is the root,
 * slot 1 the LinearLayout, slot 2 the included binding, and slots 3 to 23 are views found by id.
 * No variables are bound here, so the dirty flags only record whether a rebind is pending. Pending
 * checks, invalidation, execution and lifecycle changes are all forwarded to the included binding
 * so both stay in step.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.quatevio.doctors.R;

public final class AddMedicineBinding extends AddMedicineBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starting at -1 sets every bit, so the binding counts as pending from construction until the
     * first executeBindings clears it.
     */
    private long dirtyFlags = -1;

    public AddMedicineBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, rootView,
                ViewDataBinding.mapBindings(bindingComponent, rootView, 24, sIncludes, sViewsWithIds));
    }

    // Views are mapped once and handed in, so the super constructor can receive the included binding.
    private AddMedicineBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // bindings[2] holds the included card's binding object rather than a view, because
        // sIncludes places that include at index 2.
        super(bindingComponent, rootView, (MedicineCardBaseBinding) bindings[2]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        // Makes this binding the parent of the included one, so a rebind requested by the included
        // card is routed through this binding.
        this.setContainedBinding((ViewDataBinding) bindings[2]);
        this.setRootTag(rootView);
        // Marks this binding and the included one dirty and schedules the first executeBindings.
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared under the lock before the included binding runs, so a change
            // reported during that run sets a bit again and is not lost.
            dirtyFlags = 0L;
        }
        // Runs the included card's pending bindings in the same pass instead of waiting for its
        // own schedule.
        ViewDataBinding.executeBindingsOn(this.includedContent);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        // Even when this binding is clean, pending work in the included card still counts as
        // pending here.
        return includedContent.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 0x2; bit 0x1 is the one onChangeContent sets when the included card
            // reports a change.
            dirtyFlags = 2L;
        }
        includedContent.invalidateAll();
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included card binding; any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeContent((MedicineCardBaseBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeContent(MedicineCardBaseBinding ContentContent, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks this binding dirty and returns true; every other field id
            // returns false.
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same lifecycle owner down so the included card follows the same lifecycle.
        includedContent.setLifecycleOwner(lifecycleOwner);
    }

    static {
        // The 24 here must match the slot count given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(1,
                new String[] {"search_medicine_mdm_item"},
                new int[] {2},
                new int[] {R.layout.search_medicine_mdm_item});
        sViewsWithIds = new SparseIntArray();
        // Id-mapped views start at slot 3 so they do not collide with the root, the LinearLayout
        // or the include slot.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.addmedicine, 4);
        sViewsWithIds.put(R.id.manualMedicineEntryLL, 5);
        sViewsWithIds.put(R.id.medicine_form_spinner, 6);
        sViewsWithIds.put(R.id.custom_medicine_form_input_layout, 7);
        sViewsWithIds.put(R.id.custom_medicine_form_input, 8);
        sViewsWithIds.put(R.id.medicine_name_input_textlayout, 9);
        sViewsWithIds.put(R.id.medicine_name_input, 10);
        sViewsWithIds.put(R.id.medicine_generic_name_input_TIL, 11);
        sViewsWithIds.put(R.id.medicine_generic_name_input, 12);
        sViewsWithIds.put(R.id.duration_container, 13);
        sViewsWithIds.put(R.id.duration_spinner, 14);
        sViewsWithIds.put(R.id.dosage_spinner, 15);
        sViewsWithIds.put(R.id.custom_dosage_input_layout, 16);
        sViewsWithIds.put(R.id.custom_dosage_input, 17);
        sViewsWithIds.put(R.id.duration_num_input, 18);
        sViewsWithIds.put(R.id.medicine_duration_unit_spinner, 19);
        sViewsWithIds.put(R.id.instruction_input, 20);
        sViewsWithIds.put(R.id.before, 21);
        sViewsWithIds.put(R.id.after, 22);
        sViewsWithIds.put(R.id.done, 23);
    }
}
