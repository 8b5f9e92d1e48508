/*
 * Binds a layout whose root view is itself the suggestion TextView and which holds no expressions,
 * so each rebind only clears a dirty flag.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public final class SingleTextBindingImpl extends DoctorSuggestionsItemBaseBinding {

  /**
   * Starts with every bit set. The constructor's invalidateAll then narrows it to 1.
   */
  private long dirtyFlags = -1;

  public SingleTextBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // mapBindings with one slot and no id table returns only the root, in slot 0. That view is
    // cast to TextView and handed to the base class before any field is touched.
    super(bindingComponent, root, (TextView) mapBindings(bindingComponent, root, 1, null, null)[0]);
    this.suggestionText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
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
      this.dirtyFlags = 0;
    }
  }
}
