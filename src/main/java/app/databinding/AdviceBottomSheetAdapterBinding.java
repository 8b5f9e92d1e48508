/*
 * Declares the binding type for a single advice input row, holding its edit text and root layout.
 * Its inflate method builds the concrete binding for the advice row layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public abstract class AdviceBottomSheetAdapterBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatEditText adviceSingleLine;

    @NonNull
    public final ConstraintLayout rootLayout;

    protected AdviceBottomSheetAdapterBinding(Object _bindingComponent, View _root, AppCompatEditText adviceSingleLine, ConstraintLayout rootLayout) {
        // Zero local fields means this binding watches no observable objects.
        super(_bindingComponent, _root, 0);
        this.adviceSingleLine = adviceSingleLine;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static AdviceBottomSheetAdapterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
        // attachToParent is false, so the caller must add the returned root to a parent itself;
        // root is used only for layout parameters.
        return (AdviceBottomSheetAdapterBinding) ViewDataBinding.inflateInternal(inflater, R.layout.advice_bottom_sheet_adapter, root, false,
                DataBindingUtil.getDefaultComponent());
    }
}
