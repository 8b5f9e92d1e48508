/*
 * Holds typed references to the back button, progress bar and zoomable image of the single-image
 * preview layout, set once by the constructor, and inflates that layout through the data-binding
 * runtime.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;
import com.ortiz.touchview.TouchImageView;

public abstract class ActivitySingleImagePreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TouchImageView previewImage;

  protected ActivitySingleImagePreviewBinding(Object _bindingComponent, View _root,
      ImageView backButton, ProgressBar progressBar,
      TouchImageView previewImage) {
    // Zero observable local fields are declared, so this binding registers no field-change
    // listeners.
    super(_bindingComponent, _root, 0);
    this.backButton = backButton;
    this.progressBar = progressBar;
    this.previewImage = previewImage;
  }

  @NonNull
  public static ActivitySingleImagePreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view itself.
    return ViewDataBinding.<ActivitySingleImagePreviewBinding>inflateInternal(inflater, R.layout.activity_single_image_preview, null, false, DataBindingUtil.getDefaultComponent());
  }
}
