/*
 * Declares the binding type for a single image item, holding its image view. Its bind method wraps
 * a view that has already been inflated.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public abstract class SingleImageBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView singleImageView;

    protected SingleImageBaseBinding(Object _bindingComponent, View _root, ImageView singleImageView) {
        // Zero local fields means no observable objects are watched.
        super(_bindingComponent, _root, 0);
        this.singleImageView = singleImageView;
    }

    public static SingleImageBaseBinding bind(@NonNull View view) {
        // Binds an existing view instead of inflating one, using the image item layout id to
        // choose the binding class.
        return (SingleImageBaseBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_single_image);
    }
}
