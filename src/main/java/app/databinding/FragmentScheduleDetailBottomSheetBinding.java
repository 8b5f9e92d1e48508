/*
 * Declares typed view references for the schedule-detail bottom sheet: six value text views for
 * patient, consult and schedule details, an edit and a save button, and a progress bar. A subclass
 * constructor supplies them in this parameter order, and inflate builds the layout through the
 * data-binding runtime.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public abstract class FragmentScheduleDetailBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final TextView consultIdValue;

  @NonNull
  public final Button editButton;

  @NonNull
  public final TextView patientAgeValue;

  @NonNull
  public final TextView patientIdValue;

  @NonNull
  public final TextView patientNameValue;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView scheduleDateValue;

  @NonNull
  public final ProgressBar scheduleProgress;

  @NonNull
  public final TextView scheduleTimeValue;

  /**
   * Parameters follow the alphabetical order of the field names, so a subclass must pick the
   * matching slot for each position rather than rely on layout order.
   */
  protected FragmentScheduleDetailBottomSheetBinding(Object _bindingComponent, View _root,
      TextView consultIdValue, Button editButton, TextView patientAgeValue,
      TextView patientIdValue, TextView patientNameValue, Button saveButton,
      TextView scheduleDateValue, ProgressBar scheduleProgress, TextView scheduleTimeValue) {
    super(_bindingComponent, _root, 0);
    this.consultIdValue = consultIdValue;
    this.editButton = editButton;
    this.patientAgeValue = patientAgeValue;
    this.patientIdValue = patientIdValue;
    this.patientNameValue = patientNameValue;
    this.saveButton = saveButton;
    this.scheduleDateValue = scheduleDateValue;
    this.scheduleProgress = scheduleProgress;
    this.scheduleTimeValue = scheduleTimeValue;
  }

  @NonNull
  public static FragmentScheduleDetailBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
    // The parent supplies layout parameters only; with attach set to false, the caller adds the
    // returned root itself.
    return ViewDataBinding.<FragmentScheduleDetailBottomSheetBinding>inflateInternal(
      inflater, R.layout.fragment_scheule_detail_bottom_sheet, root, false,
      DataBindingUtil.getDefaultComponent());
  }
}
