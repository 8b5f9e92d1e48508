package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of fragment_scheduled_card: like fragment_schedular_promt_bottom_sheet, a layout with no views looked up
 * by id and no expressions, so it binds the same way.
 */
public final class FragmentScheduledCardBinding extends FragmentSchedularPromtBottomSheetBinding {

  public FragmentScheduledCardBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
      super(root, bindingComponent);
  }
}
