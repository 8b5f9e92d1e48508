/*
 * Binds the single image item layout, whose root ConstraintLayout is slot 0 and whose image is
 * slot 1. Only the image is passed to the superclass. No variables are bound, so the dirty flag
 * only tracks whether a rebind is scheduled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public final class SingleImageBinding extends SingleImageBaseBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starting at -1 keeps the binding pending until the first executeBindings clears it.
     */
    private long dirtyFlags = -1;

    public SingleImageBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        // Two slots with no included layouts: the root and the image view found by id.
        this(bindingComponent, rootView,
                ViewDataBinding.mapBindings(bindingComponent, rootView, 2, null, sViewsWithIds));
    }

    // Views are mapped once and handed in, so the super constructor can receive them.
    private SingleImageBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // The image comes from slot 1; the root at slot 0 is only used to clear its tag.
        super(bindingComponent, rootView,
                ((ImageView) bindings[1]));
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Attaches this binding to the root view before invalidateAll schedules the first pass.
        setRootTag(rootView);
        invalidateAll();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.single_image_view, 1);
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
