/*
 * Binds a dialog layout whose views are all located but none kept as fields, so the binding holds
 * only its root. Construction maps the tree into six slots, clears the root's tag, attaches the
 * binding to the root and marks it dirty. executeBindings then only clears the dirty bit, because
 * nothing is bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.quatevio.doctors.R;

public final class MetricsDialogBindingImpl extends MetricsDialogBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five ids plus the root in slot 0 give the six slots passed to mapBindings. Slots 1 to 5
        // are discarded once the constructor returns.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_title, 1);
        sViewsWithIds.put(R.id.metricsCard, 2);
        sViewsWithIds.put(R.id.rvMetrics, 3);
        sViewsWithIds.put(R.id.suggestionsTitle, 4);
        sViewsWithIds.put(R.id.rvSuggestions, 5);
    }

    public MetricsDialogBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private MetricsDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields, since this layout observes no data.
        super(bindingComponent, root, 0);
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the single 0x1 bit. The
                // executeBindings pass that requestRebind schedules later resets it to 0.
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
        // Accepts every variable id and stores nothing, because no variables exist.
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
