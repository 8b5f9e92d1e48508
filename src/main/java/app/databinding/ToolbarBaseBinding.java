/*
 * Declares the binding type for a toolbar layout, holding its back button and the toolbar itself.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBaseBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView backButton;
    @NonNull
    public final Toolbar toolbar;

    protected ToolbarBaseBinding(Object _bindingComponent, View _root, AppCompatImageView backButton, Toolbar toolbar) {
        // Zero local fields means no observable objects are watched.
        super(_bindingComponent, _root, 0);
        this.backButton = backButton;
        this.toolbar = toolbar;
    }
}
