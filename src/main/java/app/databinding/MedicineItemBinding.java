/*
 * Binds a search result row for a medicine, mapping the root and two id views. Only the root
 * layout and the name text are passed to the superclass. The arrow icon at slot 2 is mapped but
 * not kept.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public final class MedicineItemBinding extends ItemSearchAdapterBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The layout has no included layouts, so mapping receives null.
        sIncludes = null;
        // The name text is slot 1 and the arrow icon slot 2, after the root at 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvMedsName, 1);
        sViewsWithIds.put(R.id.ivArrow, 2);
    }

    /**
     * Starting at -1 keeps the binding pending until the first executeBindings clears it.
     */
    private long dirtyFlags = -1;

    public MedicineItemBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        // The slot count 3 covers the root plus the two id views.
        this(bindingComponent, rootView,
                ViewDataBinding.mapBindings(bindingComponent, rootView, 3, sIncludes, sViewsWithIds));
    }

    // Views are mapped once and handed in, so the super constructor can receive them.
    private MedicineItemBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // The root comes from slot 0 and the name text from slot 1.
        super(bindingComponent, rootView, (ConstraintLayout) bindings[0], (TextView) bindings[1]);
        // Clears the mapping tag on the root so it is not left on the view.
        this.rootLayout.setTag(null);
        this.setRootTag(rootView);
        this.invalidateAll();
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
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;

        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never trigger a rebind.
        return false;
    }
}
