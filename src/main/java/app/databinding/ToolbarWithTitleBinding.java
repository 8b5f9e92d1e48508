/*
 * Binds a toolbar layout whose root is the Toolbar at slot 0, with the back button at slot 1 and a
 * title view at slot 2. Only the back button and the toolbar are passed to the superclass; the
 * title is mapped but not kept.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public final class ToolbarWithTitleBinding extends ToolbarBaseBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starting at -1 keeps the binding pending until the first executeBindings clears it.
     */
    private long dirtyFlags = -1;

    public ToolbarWithTitleBinding(@NonNull View rootView, @Nullable DataBindingComponent bindingComponent) {
        // Three slots with no included layouts: the root toolbar, then the two id views.
        this(bindingComponent, rootView,
                ViewDataBinding.mapBindings(bindingComponent, rootView, 3, null, sViewsWithIds));
    }

    // Views are mapped once and handed in, so the super constructor can receive them.
    private ToolbarWithTitleBinding(DataBindingComponent bindingComponent, View rootView, Object[] bindings) {
        // The back button is slot 1 and the toolbar is the root at slot 0.
        super(bindingComponent, rootView,
                ((AppCompatImageView) bindings[1]),
                ((Toolbar) bindings[0])
        );
        // The toolbar is the root, so clearing its tag removes the mapping tag from the root view.
        toolbar.setTag(null);
        setRootTag(rootView);
        invalidateAll();
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.backButton, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never trigger a rebind.
        return false;
    }
}
