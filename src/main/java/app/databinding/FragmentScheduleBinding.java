/*
 * View binding for the reschedule form. inflate builds fragment_schedule unattached, and the
 * private constructor looks up its eight views once, so callers read fields instead of searching
 * the tree again. getRoot returns that inflated view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quatevio.doctors.R;

/**
 * Typed holder for fragment_schedule: the date, time and reason of a reschedule and its two buttons.
 */
public final class FragmentScheduleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button dateButton;

  @NonNull
  public final EditText dateInput;

  @NonNull
  public final EditText otherReasonInput;

  @NonNull
  public final Spinner reasonSpinner;

  @NonNull
  public final Button timeButton;

  @NonNull
  public final EditText timeInput;

  private FragmentScheduleBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // findViewById returns null for an id that is not in the inflated layout, despite the @NonNull
    // on these fields, so each of these ids must exist in fragment_schedule.
    this.cancelButton = rootView.findViewById(R.id.cancel_button);
    this.confirmButton = rootView.findViewById(R.id.confirm_button);
    this.dateButton = rootView.findViewById(R.id.date_button);
    this.dateInput = rootView.findViewById(R.id.date_input);
    this.otherReasonInput = rootView.findViewById(R.id.other_reason_input);
    this.reasonSpinner = rootView.findViewById(R.id.reason_spinner);
    this.timeButton = rootView.findViewById(R.id.time_button);
    this.timeInput = rootView.findViewById(R.id.time_input);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The view is inflated detached, and root only supplies the layout params.
   */
  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    // Passing false leaves attaching to the caller. With a null root, the top element's layout_
    // attributes are ignored.
    return new FragmentScheduleBinding(inflater.inflate(R.layout.fragment_schedule, root, false));
  }
}
