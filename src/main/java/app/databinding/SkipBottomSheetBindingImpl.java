/*
 * Builds SkipBottomSheetBinding from an inflated tree. mapBindings puts the root in slot 0 and
 * five id-tagged views in slots 1 to 5; of these, the button (slot 5) and the progress bar (slot
 * 1) become fields. The binding then clears the root's tag, attaches itself to the root and marks
 * itself dirty. With no variables or expressions, a rebind only clears the single dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.quatevio.doctors.R;

public final class SkipBottomSheetBindingImpl extends SkipBottomSheetBinding  {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 2, 3 and 4 (skip_title, skip_message and skip_back) are located but not kept. Five
        // ids plus the root give the six slots passed to mapBindings.
        sViewsWithIds.put(R.id.skip_consult_progress, 1);
        sViewsWithIds.put(R.id.skip_title, 2);
        sViewsWithIds.put(R.id.skip_message, 3);
        sViewsWithIds.put(R.id.skip_back, 4);
        sViewsWithIds.put(R.id.skip_case, 5);
    }

    public SkipBottomSheetBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private SkipBottomSheetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.Button) bindings[5]
            , (android.widget.ProgressBar) bindings[1]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones starting value with bit 0x1, so hasPendingBindings stays
                // true until executeBindings resets it to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so every id is accepted without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
