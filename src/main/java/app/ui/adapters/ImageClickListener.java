/*
 * Handles a tap on one preview image by asking the owning activity to load the image at the stored
 * position, passing along the adapter's full list of paths.
 */
package app.ui.adapters;

import android.view.View;

import com.quatevio.doctors.chat.screens.MultiImagePreviewActivity;

import java.util.ArrayList;

public final class ImageClickListener implements View.OnClickListener {
	public final int position;
	public final MultiImagePreviewAdapter.ImageViewHolder holder;

	public final void onClick(View view) {
		MultiImagePreviewAdapter adapter = holder.getAdapter();
		// The adapter's callback must be a MultiImagePreviewActivity, because it is cast to that
		// type before use.
		MultiImagePreviewAdapter.ImagePreviewCallback callback = adapter.callback;
		ArrayList list = adapter.imagePaths;
		((MultiImagePreviewActivity) callback).loadImageAt(position, list);

	}

	public ImageClickListener(MultiImagePreviewAdapter.ImageViewHolder holder, String path, int position) {
		this.holder = holder;
		this.position = position;
	}
}
