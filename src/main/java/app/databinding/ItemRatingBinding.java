package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Handles for a review row of the ratings screen: the reviewer, the date, the rating and its tag,
 * and the comment.
 */
public abstract class ItemRatingBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRating;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvRatingTag;

  protected ItemRatingBinding(Object _bindingComponent, View _root, ConstraintLayout clRating,
      TextView tvComment, TextView tvDate, TextView tvName, TextView tvRating, TextView tvRatingTag) {
    super(_bindingComponent, _root, 0);
    this.clRating = clRating;
    this.tvComment = tvComment;
    this.tvDate = tvDate;
    this.tvName = tvName;
    this.tvRating = tvRating;
    this.tvRatingTag = tvRatingTag;
  }
}
