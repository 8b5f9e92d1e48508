/*
 * Binds the date range sheet layout, mapping its root and four id views. None of those views are
 * kept as fields. One variable id is accepted but is not bound to any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.consult.ui.ConsultDateFilterSheet;

import com.quatevio.doctors.R;

public final class DateRangeBinding extends DateRangeBaseBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1;

    public DateRangeBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        // The superclass is built first with zero observed fields, then the views are mapped,
        // because no views are passed to the superclass.
        super(bindingComponent, rootView, 0);
        // Five slots: the root at 0 and the four id views at 1 to 4.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, rootView, 5, (IncludedLayouts) null, sViewsWithIds);
        ((ConstraintLayout) bindings[0]).setTag(null);

        // Attaches this binding to the root view before invalidateAll schedules the first pass.
        setRootTag(rootView);
        invalidateAll();
    }

    static {
        // These ids get slots during mapping, but their views are dropped once the constructor
        // returns.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvHeading, 1);
        sViewsWithIds.put(R.id.tvStartDate, 2);
        sViewsWithIds.put(R.id.tvEndDate, 3);
        sViewsWithIds.put(R.id.clButtons, 4);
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
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding pending; here it is bit 0x2.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2 returns true; every other id returns false.
        if (2 == variableId) {
            // The sheet is accepted for this variable id but not bound to any view.
            ConsultDateFilterSheet consultDateFilterSheet = (ConsultDateFilterSheet) variable;
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never trigger a rebind.
        return false;
    }

    /**
     * Left empty, so calling it changes nothing on screen.
     */
    @Override
    public void updateView() {
    }
}
