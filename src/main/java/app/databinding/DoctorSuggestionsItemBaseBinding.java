/*
 * Declares the binding type for one suggestion row, holding its single text view. Its inflate
 * method builds the concrete binding for the suggestion row layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public abstract class DoctorSuggestionsItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView suggestionText;

    protected DoctorSuggestionsItemBaseBinding(Object _bindingComponent, View _root, TextView suggestionText) {
        // Zero local fields means no observable objects are watched.
        super(_bindingComponent, _root, 0);
        this.suggestionText = suggestionText;
    }

    @NonNull
    public static DoctorSuggestionsItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
        // attachToParent is false, so the caller must add the returned root to a parent itself.
        return (DoctorSuggestionsItemBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.doctor_suggestions_item, root, false,
                DataBindingUtil.getDefaultComponent());
    }
}
