/*
 * Concrete binding for the doctor advice bottom sheet. The public constructor walks the inflated
 * tree once through mapBindings, using sViewsWithIds to put each view with an id into its numbered
 * slot, and the private constructor hands slots 1 to 4 to the parent's fields. The layout has no
 * variables or expressions, so the dirty flag is the only state: construction sets it,
 * requestRebind schedules a pass, and executeBindings just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.quatevio.doctors.R;

public final class FragmentDoctorAdviceBottomSheetBinding extends DoctorAdviceSheetBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slot numbers index the array that mapBindings returns. Slot 0 is the root, so
    // summarize_button is 1 and advice_list is 4, matching the casts in the private constructor.
    sViewsWithIds.put(R.id.summarize_button, 1);
    sViewsWithIds.put(R.id.back_button, 2);
    sViewsWithIds.put(R.id.close_button, 3);
    sViewsWithIds.put(R.id.advice_list, 4);
  }

  public FragmentDoctorAdviceBottomSheetBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
      // The root plus four ids.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }
  private FragmentDoctorAdviceBottomSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Arguments follow the parent's order: list (slot 4), back (2), close (3), summarize (1). A
      // mismatched slot either fails its cast or wires the wrong button.
      super(bindingComponent, root
          , (androidx.recyclerview.widget.RecyclerView) bindings[4]
          , (android.widget.Button) bindings[2]
          , (android.widget.Button) bindings[3]
          , (android.widget.Button) bindings[1]
          );
      ((View) bindings[0]).setTag(null);
      // Tags the root with this binding so it can be found again from the view; invalidateAll then
      // queues the first pass.
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Every id is reported as set, and nothing is stored, since the layout declares no variables.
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
   * Starts with all bits set, so a pass is pending from the start; the constructor's invalidateAll
   * then narrows it to 0x1.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
