/*
 * Binds the advice row layout, whose root ConstraintLayout is slot 0 and whose edit text is slot
 * 1. The public constructor maps both slots once and hands them to the superclass. No variables
 * are bound, so the dirty flag only tracks whether a rebind is scheduled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public final class AdviceSingleLineBinding extends AdviceBottomSheetAdapterBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starting at -1 keeps the binding pending until the first executeBindings clears it.
     */
    private long dirtyFlags = -1;

    public AdviceSingleLineBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        // Two slots with no included layouts: slot 0 is the root and slot 1 is the edit text found
        // by id.
        this(bindingComponent, rootView,
                ViewDataBinding.mapBindings(bindingComponent, rootView, 2, (ViewDataBinding.IncludedLayouts)null, sViewsWithIds));
    }

    // Views are mapped once and handed in, so the super constructor can receive them.
    private AdviceSingleLineBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // Arguments follow the superclass order, edit text first and then the root, so the slot
        // indices are not in ascending order.
        super(bindingComponent, rootView,
                (AppCompatEditText)bindings[1],
                (ConstraintLayout)bindings[0]
        );
        // Clears the layout tag used during mapping so it is not left on the root view.
        this.rootLayout.setTag(null);
        this.setRootTag(rootView);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding pending; 1 is the only bit used.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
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

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.adviceSingleLine, 1);
    }
}
