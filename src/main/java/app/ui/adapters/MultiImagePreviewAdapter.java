/*
 * Shows a list of image paths as a RecyclerView of single images, loading each path after
 * converting it with toHttps and attaching a click listener to every row. The callback and path
 * list are package-visible, so ImageClickListener can read them through the holder's adapter
 * reference when an image is tapped.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.DoctorAppUtils;

import java.util.ArrayList;

import app.databinding.SingleImageBaseBinding;

public final class MultiImagePreviewAdapter extends RecyclerView.Adapter {
	ImagePreviewCallback callback;
	private Context context;
	ArrayList<String> imagePaths;

	public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		ImageViewHolder holder = (ImageViewHolder) viewHolder;
		String path = (String) imagePaths.get(position);
		DoctorAppUtils.loadImage(holder.binding.singleImageView, DoctorAppUtils.toHttps(path));
		// A new listener is set on every bind, replacing the one left from the row's previous
		// position, so a tap always reports the current position.
		ImageClickListener listener = new ImageClickListener(holder, path, position);
		holder.binding.singleImageView.setOnClickListener(listener);
	}

	@NonNull
	public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Inflates with the context passed to the constructor, not the parent's context.
		View inflate = LayoutInflater.from(context).inflate(R.layout.item_single_image, parent, false);
		return new ImageViewHolder(inflate);
	}

	public final int getItemCount() {
		return imagePaths.size();
	}

	public MultiImagePreviewAdapter(@NonNull Context context, ArrayList<String> imagePaths, ImagePreviewCallback callback) {
		this.context = context;
		this.imagePaths = imagePaths;
		this.callback = callback;
	}

	/**
	 * Declares no methods; ImageClickListener casts the callback to the preview activity instead.
	 */
	public interface ImagePreviewCallback {
	}

	/**
	 * Declared as an inner class, so each holder stays tied to the adapter that created it, and
	 * getAdapter returns that adapter.
	 */
	public final class ImageViewHolder extends RecyclerView.ViewHolder {
		SingleImageBaseBinding binding;

		public ImageViewHolder(View itemView) {
			super(itemView);
			binding = SingleImageBaseBinding.bind(itemView);
		}

		// The adapter that created this holder.
		MultiImagePreviewAdapter getAdapter() {
			return MultiImagePreviewAdapter.this;
		}
	}
}
