/*
 * Glide request listener for the single image preview. It hides the progress bar once the load
 * ends, whether it failed or succeeded.
 */
package com.quatevio.doctors.chat.screens;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Listener that hides the loading indicator of the single image preview when the image request calls back.
 */
final class ImageLoadListener implements RequestListener<Drawable> {
    final SingleImagePreviewActivity activity;

    ImageLoadListener(SingleImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        activity.binding.progressBar.setVisibility(View.GONE);
        // Returning false lets Glide go on to notify the target, so any error drawable set on the
        // request is still shown.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        activity.binding.progressBar.setVisibility(View.GONE);
        // Returning false leaves Glide to put the drawable on the target itself; this listener
        // only changes the progress bar.
        return false;
    }
}
