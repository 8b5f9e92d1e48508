/*
 * Gives typed access to the views of a medicine search layout: a search box with a clear icon, two
 * result lists, a manual add section, a loader container and an included toolbar. The toolbar is
 * held as its own binding rather than as a view. The static inflate returns the binding built for
 * the search_medicine_mdm_new layout, with every field already set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.views.DaTextView;

public abstract class SearchMedicineMdmBinding extends ViewDataBinding {
  @NonNull
  public final DaTextView btnAddManually;

  @NonNull
  public final ConstraintLayout clRecentSearches;

  @NonNull
  public final AppCompatImageView crossBtn;

  @NonNull
  public final AppCompatEditText etSearchBox;

  @NonNull
  public final TextView fairSubTitle;

  @NonNull
  public final LinearLayout llAddManually;

  @NonNull
  public final RelativeLayout pbLoader;

  @NonNull
  public final RecyclerView rvMedicineSearch;

  @NonNull
  public final RecyclerView rvRecentSearches;

  /**
   * Binding of the included toolbar layout, not a view. Its views are reached through this object,
   * and the subclass forwards invalidation, lifecycle owner and rebinds to it.
   */
  @NonNull
  public final ToolbarBaseBinding medicineSearchToolbar;

  @NonNull
  public final TextView tvNoRecentItems;

  protected SearchMedicineMdmBinding(Object _bindingComponent, View _root, DaTextView btnAddManually,
      ConstraintLayout clRecentSearches, AppCompatImageView crossBtn, AppCompatEditText etSearchBox,
      TextView fairSubTitle, LinearLayout llAddManually, RelativeLayout pbLoader,
      RecyclerView rvMedicineSearch, RecyclerView rvRecentSearches,
      ToolbarBaseBinding medicineSearchToolbar, TextView tvNoRecentItems) {
    // One local field slot, taken by the included toolbar binding, so a change reported by it can
    // mark this binding dirty.
    super(_bindingComponent, _root, 1);
    this.btnAddManually = btnAddManually;
    this.clRecentSearches = clRecentSearches;
    this.crossBtn = crossBtn;
    this.etSearchBox = etSearchBox;
    this.fairSubTitle = fairSubTitle;
    this.llAddManually = llAddManually;
    this.pbLoader = pbLoader;
    this.rvMedicineSearch = rvMedicineSearch;
    this.rvRecentSearches = rvRecentSearches;
    this.medicineSearchToolbar = medicineSearchToolbar;
    this.tvNoRecentItems = tvNoRecentItems;
  }

  /**
   * Inflates the layout with attachToParent false, so root, if given, only supplies layout
   * parameters and the caller must add the view itself. Uses the default binding component.
   */
  @NonNull
  public static SearchMedicineMdmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    return ViewDataBinding.<SearchMedicineMdmBinding>inflateInternal(inflater, R.layout.search_medicine_mdm_new, root, false, DataBindingUtil.getDefaultComponent());
  }
}
