/*
 * Exposes the skip button and progress bar of a bottom sheet layout. A static inflate builds the
 * binding for skip_bottom_sheet_layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public abstract class SkipBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final Button skipCase;

  @NonNull
  public final ProgressBar skipConsultProgress;

  protected SkipBottomSheetBinding(Object _bindingComponent, View _root, Button skipCase,
      ProgressBar skipConsultProgress) {
    // 0 local fields: no observable data is tracked.
    super(_bindingComponent, _root, 0);
    this.skipCase = skipCase;
    this.skipConsultProgress = skipConsultProgress;
  }

  /**
   * Inflates with attachToParent false, so root only supplies layout parameters and the caller
   * must add the view itself. The default binding component is used.
   */
  @NonNull
  public static SkipBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    return ViewDataBinding.<SkipBottomSheetBinding>inflateInternal(inflater, R.layout.skip_bottom_sheet_layout, root, false, DataBindingUtil.getDefaultComponent());
  }
}
