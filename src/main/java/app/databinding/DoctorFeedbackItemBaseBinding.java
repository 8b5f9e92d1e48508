/*
 * Declares the binding type for one feedback row, holding its title and value text views. Its
 * inflate method builds the concrete binding for the feedback row layout.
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

public abstract class DoctorFeedbackItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView ratingTitle;

    @NonNull
    public final TextView ratingValue;

    protected DoctorFeedbackItemBaseBinding(Object _bindingComponent, View _root, TextView ratingTitle, TextView ratingValue) {
        // Zero local fields means no observable objects are watched.
        super(_bindingComponent, _root, 0);
        this.ratingTitle = ratingTitle;
        this.ratingValue = ratingValue;
    }

    @NonNull
    public static DoctorFeedbackItemBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
        // attachToParent is false, so the caller adds the row to its parent, as a list adapter
        // does.
        return (DoctorFeedbackItemBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.doctor_feedback_item, root, false,
                DataBindingUtil.getDefaultComponent());
    }
}
