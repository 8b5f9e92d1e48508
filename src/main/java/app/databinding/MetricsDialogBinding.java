/*
 * Base type for a layout binding that exposes no views and only forwards its local field count.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class MetricsDialogBinding extends ViewDataBinding {

    public MetricsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
