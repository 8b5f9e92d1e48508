/*
 * Exposes the nested medicine-card binding of an included layout as one typed field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ContainerLayoutBinding extends ViewDataBinding {
  @NonNull
  public final MedicineCardBaseBinding includedContent;

  protected ContainerLayoutBinding(Object _bindingComponent, View _root,
      MedicineCardBaseBinding includedContent) {
    // Reserves one local field slot for observation, unlike the zero used by the other bindings
    // here.
    super(_bindingComponent, _root, 1);
    this.includedContent = includedContent;
  }

}
