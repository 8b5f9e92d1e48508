/*
 * Binds the feedback row layout, mapping six slots. Only the title at slot 2 and the value at slot
 * 4 are passed to the superclass. The root, content container and two dividers get slots but are
 * not kept. No variables are bound, so the dirty flag only tracks whether a rebind is scheduled.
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

public final class DoctorFeedbackItemBinding extends DoctorFeedbackItemBaseBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starting at -1 keeps the binding pending until the first executeBindings clears it.
     */
    private long dirtyFlags = -1;

    public DoctorFeedbackItemBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        // Six slots: the root at 0 and the five id views at 1 to 5.
        this(bindingComponent, rootView,
                ViewDataBinding.mapBindings(bindingComponent, rootView, 6, (ViewDataBinding.IncludedLayouts) null, sViewsWithIds));
    }

    // Views are mapped once and handed in, so the super constructor can receive them.
    private DoctorFeedbackItemBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // The title comes from slot 2 and the value from slot 4; slots 1, 3 and 5 are mapped but
        // not stored.
        super(bindingComponent, rootView,
                (TextView) bindings[2],
                (TextView) bindings[4]
        );
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Attaches this binding to the root view, after the root's layout tag has been cleared.
        setRootTag(rootView);
        invalidateAll();

    }

    static {
        // The slot numbers here must stay in step with the indices read in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clContent, 1);
        sViewsWithIds.put(R.id.ratingTitle, 2);
        sViewsWithIds.put(R.id.vDivider, 3);
        sViewsWithIds.put(R.id.ratingValue, 4);
        sViewsWithIds.put(R.id.vdividerBottom, 5);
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
