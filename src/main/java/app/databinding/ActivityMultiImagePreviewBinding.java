/*
 * Data binding for a layout with no variables. It maps three views by id into public fields and
 * tracks only a dirty flag. mapBindings fills an array whose slot 0 is the root and slots 1 to 3
 * hold the views listed in sViewsWithIds. executeBindings has nothing to set, so it only clears
 * the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;

/**
 * Binding for the image gallery: the large preview, the thumbnail strip and the back button.
 */
public final class ActivityMultiImagePreviewBinding extends ViewDataBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Each value is the view's slot in the bindings array. Slot 0 is kept for the root.
    sViewsWithIds.put(R.id.preview_image_view, 1);
    sViewsWithIds.put(R.id.thumbnail_recycler_view, 2);
    sViewsWithIds.put(R.id.back_button, 3);
  }

  @NonNull
  public final ImageView previewImageView;

  @NonNull
  public final RecyclerView thumbnailRecyclerView;

  @NonNull
  public final Button backButton;

  public ActivityMultiImagePreviewBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
      // 4 is the array size: the root plus the three views mapped by id.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private ActivityMultiImagePreviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0);
      this.previewImageView = (ImageView) bindings[1];
      this.thumbnailRecyclerView = (RecyclerView) bindings[2];
      this.backButton = (Button) bindings[3];
      ((View) bindings[0]).setTag(null);
      // Tags the root so that data binding can find this binding again from the view.
      setRootTag(root);
      invalidateAll();
  }

  @NonNull
  public static ActivityMultiImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the app's default component.
    return ViewDataBinding.<ActivityMultiImagePreviewBinding>inflateInternal(inflater, R.layout.activity_multi_image_preview, null, false, DataBindingUtil.getDefaultComponent());
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only flag. requestRebind schedules executeBindings, which clears it.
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
    // There are no variables, so every id is accepted and ignored.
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
      mDirtyFlags = 0;
    }
  }
  /**
   * Starts with every bit set, so hasPendingBindings is true until the first executeBindings.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
