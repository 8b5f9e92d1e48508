/*
 * Builds MetricsSuggestionsBinding from an inflated tree, using the same id table as the metrics
 * dialog binding. mapBindings places the root in slot 0 and each listed id in its slot. The
 * private constructor hands slots 3, 5 and 4 to the base fields, then registers the binding on the
 * root and marks it dirty. No expressions exist, so a rebind only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.quatevio.doctors.R;

public final class MetricsSuggestionsBindingImpl extends MetricsSuggestionsBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 (dialog_title) and 2 (metricsCard) are filled but not exposed. With the root in
        // slot 0, that makes six slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.dialog_title, 1);
        sViewsWithIds.put(R.id.metricsCard, 2);
        sViewsWithIds.put(R.id.rvMetrics, 3);
        sViewsWithIds.put(R.id.suggestionsTitle, 4);
        sViewsWithIds.put(R.id.rvSuggestions, 5);
    }

    public MetricsSuggestionsBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private MetricsSuggestionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order: rvMetrics, rvSuggestions, then
        // suggestionsTitle. That is why slot 5 is passed before slot 4.
        super(bindingComponent, root
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[5]
                , (android.widget.TextView) bindings[4]
        );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Attaches this binding to the root view so it can be found from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id is accepted and ignored, because the layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
