/*
 * Binding for a layout that looks up no views by id. The public constructor maps only the root
 * slot, tags the root and marks the binding dirty, and each later pass only resets the flag.
 * FragmentScheduledCardBinding reuses all of this by extending the class.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fragment_schedular_promt_bottom_sheet, a layout with no views looked up by id and no expressions, so a pass only
 * clears the dirty flag.
 */
public class FragmentSchedularPromtBottomSheetBinding extends ViewDataBinding {

  public FragmentSchedularPromtBottomSheetBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
      // The root is the only slot.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
  }
  private FragmentSchedularPromtBottomSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // No observable fields, so nothing here listens for data changes.
      super(bindingComponent, root, 0);
      ((View) bindings[0]).setTag(null);
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag in use; requestRebind schedules executeBindings, which sets it
        // back to zero.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  /**
   * All bits are set until the constructor's invalidateAll, so hasPendingBindings reports a pass
   * from the moment the object exists.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
