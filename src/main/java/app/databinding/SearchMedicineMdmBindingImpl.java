/*
 * Wires the medicine search views and the included toolbar binding together so the toolbar's
 * rebinds follow this binding. mapBindings fills an 18-slot array: slot 0 is the root, slot 1 the
 * toolbar binding, and slots 2 to 17 the id-tagged views. The toolbar is local field 0.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also act on it.
 * Bit 0x1 marks a toolbar change and bit 0x2 a full invalidation, and executeBindings clears both
 * together.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public final class SearchMedicineMdmBindingImpl extends SearchMedicineMdmBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 18 slots: the root, one include and sixteen ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        // The include named medicine_search_toolbar sits inside the root (slot 0) and is built
        // from R.layout.medicine_search_toolbar. Its binding, not its view, is stored in slot 1.
        sIncludes.setIncludes(0,
            new String[]{"medicine_search_toolbar"},
            new int[]{1},
            new int[]{R.layout.medicine_search_toolbar});
        sViewsWithIds = new SparseIntArray();
        // Slots 2, 4, 7, 8, 12 and 16 are filled but not exposed as fields.
        sViewsWithIds.put(R.id.clTop, 2);
        sViewsWithIds.put(R.id.pbLoader, 3);
        sViewsWithIds.put(R.id.clSearch, 4);
        sViewsWithIds.put(R.id.etSearchBox, 5);
        sViewsWithIds.put(R.id.crossBtn, 6);
        sViewsWithIds.put(R.id.search_separator, 7);
        sViewsWithIds.put(R.id.searchItem, 8);
        sViewsWithIds.put(R.id.tv_no_recent_items, 9);
        sViewsWithIds.put(R.id.rvMedicineSearch, 10);
        sViewsWithIds.put(R.id.llAddManually, 11);
        sViewsWithIds.put(R.id.fair_title, 12);
        sViewsWithIds.put(R.id.fair_sub_title, 13);
        sViewsWithIds.put(R.id.btnAddManually, 14);
        sViewsWithIds.put(R.id.clRecentSearches, 15);
        sViewsWithIds.put(R.id.tvRecentSearches, 16);
        sViewsWithIds.put(R.id.rvRecentSearches, 17);
    }

    public SearchMedicineMdmBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private SearchMedicineMdmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. Slot 1 is cast
        // to ToolbarBaseBinding because mapBindings stored the include's binding there.
        super(bindingComponent, root
            , (com.quatevio.doctors.views.DaTextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (app.databinding.ToolbarBaseBinding) bindings[1]
            , (android.widget.TextView) bindings[9]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Makes this binding the toolbar binding's container, so a rebind the toolbar requests is
        // routed through this binding.
        setContainedBinding(this.medicineSearchToolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2. Bit 0x1 is kept for toolbar changes reported through
                // onFieldChange.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the toolbar binding too, since this binding's own flags do not cover its
        // views.
        medicineSearchToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending here, even when this binding's own flags
        // are 0.
        if (medicineSearchToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The super call alone would leave the included binding without the owner, so it is
        // forwarded here.
        medicineSearchToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the toolbar binding, matching the base constructor's count of 1. Any
        // other id is not observed and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeMedicineSearchToolbar((app.databinding.ToolbarBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMedicineSearchToolbar(app.databinding.ToolbarBaseBinding MedicineSearchToolbar, int fieldId) {
        // field id 0 stands for a change of the whole included binding
        if (fieldId == 0) {
            synchronized(this) {
                    // Records the toolbar change in bit 0x1 and returns true, which makes the base
                    // class schedule a rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears both bits at once. This layout has no expressions of its own, so the only
            // remaining work is the toolbar's.
            mDirtyFlags = 0;
        }
        // Runs the toolbar binding's pending bindings now, inside this binding's pass.
        executeBindingsOn(medicineSearchToolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): medicineSearchToolbar
        flag 1 (0x2L): null
    flag mapping end*/
}
