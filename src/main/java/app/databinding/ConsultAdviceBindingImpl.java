/*
 * Fills the four view fields of ConsultAdviceBinding from an inflated view tree and runs a rebind
 * cycle that has no expressions to evaluate. The public constructor maps the tree into a six-slot
 * array, and the private one casts the needed slots into the base fields. After that, each
 * invalidation only sets one dirty bit, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.quatevio.doctors.R;

public final class ConsultAdviceBindingImpl extends ConsultAdviceBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Maps each view id to its slot in the bindings array. Slot 0 holds the root, so five ids need
    // six slots. Slots 1 and 2 are filled but never kept as fields.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvConsultCompleted, 1);
    sViewsWithIds.put(R.id.tvAdviceQuestion, 2);
    sViewsWithIds.put(R.id.tvSendAdvice, 3);
    sViewsWithIds.put(R.id.tvSendRX, 4);
    sViewsWithIds.put(R.id.ivCancleButton, 5);
  }

  public ConsultAdviceBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
  }
  private ConsultAdviceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root
          , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
          , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
          , (android.widget.TextView) bindings[3]
          , (android.widget.TextView) bindings[4]
          );
      // Clears the root's tag, then setRootTag attaches this binding to the root so it can be
      // looked up from that view. Last, invalidateAll marks the binding dirty.
      this.rootLayout.setTag(null);
      setRootTag(root);
      invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag. It replaces the all-ones starting value, so hasPendingBindings
        // reports true until executeBindings runs.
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
    // The layout declares no variables, so every id is accepted and nothing is stored.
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
      // There is nothing to evaluate, so clearing the flag completes the rebind.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
}
