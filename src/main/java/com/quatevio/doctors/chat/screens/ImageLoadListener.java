package com.quatevio.doctors.chat.screens;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Listener that hides the loading indicator of the single image preview when the image request calls back.
 */
final class ImageLoadListener implements com.bumptech.glide.request.c_2<Drawable> {
    /**
     * The activity's binding must be set before the image request calls back.
     */
    final SingleImagePreviewActivity activity;

    ImageLoadListener(SingleImagePreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Both callbacks hide the progress bar, so the indicator clears whichever one the request ends
     * with.
     */
    @Override
    public final void b() {
        activity.binding.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void a(Object obj) {
        activity.binding.progressBar.setVisibility(View.GONE);
    }
}
