/*
 * Holds the name and last-consulted text views of a past-consult list row and inflates that row
 * layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public abstract class ItemPastConsultBinding extends ViewDataBinding {
  @NonNull
  public final TextView lastConsultedText;

  @NonNull
  public final TextView nameText;

  protected ItemPastConsultBinding(Object _bindingComponent, View _root,
      TextView lastConsultedText, TextView nameText) {
    super(_bindingComponent, _root, 0);
    this.lastConsultedText = lastConsultedText;
    this.nameText = nameText;
  }

  @NonNull
  public static ItemPastConsultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    // Takes the parent for layout parameters but does not attach, which suits list adapters,
    // because the list attaches rows itself.
    return ViewDataBinding.<ItemPastConsultBinding>inflateInternal(inflater, R.layout.item_past_consult, root, false, DataBindingUtil.getDefaultComponent());
  }
}
