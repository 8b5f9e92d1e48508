/*
 * Holds final references to four views of one layout: the ConstraintLayout root, an
 * AppCompatImageView and two TextViews. A subclass finds these views in the inflated tree and
 * passes them to the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ConsultAdviceBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatImageView ivCancleButton;

  @NonNull
  public final TextView tvSendAdvice;

  @NonNull
  public final TextView tvSendRX;

  protected ConsultAdviceBinding(Object _bindingComponent, View _root, ConstraintLayout rootLayout,
      AppCompatImageView ivCancleButton, TextView tvSendAdvice, TextView tvSendRX) {
    // The trailing 0 tells the base class that this binding observes no local fields, so no field
    // change listeners are registered for it.
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
    this.ivCancleButton = ivCancleButton;
    this.tvSendAdvice = tvSendAdvice;
    this.tvSendRX = tvSendRX;
  }
}
