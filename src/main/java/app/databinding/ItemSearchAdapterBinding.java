/*
 * Holds the root ConstraintLayout and title text of a search list row, assigned once in the
 * constructor, and inflates the row layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

public abstract class ItemSearchAdapterBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView title;

  protected ItemSearchAdapterBinding(Object _bindingComponent, View _root,
      ConstraintLayout rootLayout, TextView title) {
    // Zero observable fields are declared, so this binding registers no change listeners.
    super(_bindingComponent, _root, 0);
    this.rootLayout = rootLayout;
    this.title = title;
  }

  @NonNull
  public static ItemSearchAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    // The parent supplies layout parameters only; with attach set to false, the caller adds the
    // row, as list adapters require.
    return ViewDataBinding.<ItemSearchAdapterBinding>inflateInternal(inflater, R.layout.item_search_adapter, root, false, DataBindingUtil.getDefaultComponent());
  }
}
