/*
 * Abstract base binding for the ratings screen. It holds views that a subclass has already found
 * and passes in, plus the view model that the subclass's setViewModel stores. Subclasses supply
 * both setViewModel and setEventHandler. The view model is what the layout's expressions read, so
 * the views reflect its data only after setViewModel has been called.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.csat.viewmodels.CsatViewModel;

/**
 * Handles for the ratings screen: the date range, the count, the reviews and the loading
 * indicator, which the view model's isLoadingRatings shows.
 */
public abstract class ActivityRatingsReviewBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clEndDate;

  @NonNull
  public final ConstraintLayout clStartDate;

  @NonNull
  public final Toolbar mToolBar;

  @NonNull
  public final RelativeLayout loadingIndicator;

  @NonNull
  public final RecyclerView rvRatings;

  @NonNull
  public final TextView tvConsultCount;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvLoadMore;

  @NonNull
  public final TextView tvStartDate;

  /**
   * Null until a subclass's setViewModel stores one.
   */
  @Nullable
  protected CsatViewModel mViewModel;

  /**
   * Each view arrives already found by the subclass. This constructor only stores them, so it does
   * no lookup and cannot fail on a missing id.
   */
  protected ActivityRatingsReviewBinding(Object _bindingComponent, View _root,
      ConstraintLayout clEndDate, ConstraintLayout clStartDate, Toolbar mToolBar,
      RelativeLayout loadingIndicator, RecyclerView rvRatings, TextView tvConsultCount,
      TextView tvEndDate, TextView tvLoadMore, TextView tvStartDate) {
    // One observed field: the view model's isLoadingRatings.
    super(_bindingComponent, _root, 1);
    this.clEndDate = clEndDate;
    this.clStartDate = clStartDate;
    this.mToolBar = mToolBar;
    this.loadingIndicator = loadingIndicator;
    this.rvRatings = rvRatings;
    this.tvConsultCount = tvConsultCount;
    this.tvEndDate = tvEndDate;
    this.tvLoadMore = tvLoadMore;
    this.tvStartDate = tvStartDate;
  }

  /**
   * Takes no arguments, so the subclass decides which handler it wires up.
   */
  public abstract void setEventHandler();

  public abstract void setViewModel(@Nullable CsatViewModel viewModel);
}
