/*
 * Base binding type for the date range view, requiring subclasses to provide updateView.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DateRangeBaseBinding extends ViewDataBinding {

    public DateRangeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Subclasses decide what refreshing the view means.
     */
    public abstract void updateView();

}
