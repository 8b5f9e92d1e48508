/*
 * Glide loader for MediaStore video Uris that returns the platform's stored video thumbnail
 * through ThumbFetcher. It applies the same 512 by 384 size limit as the image loader and also
 * answers only when the request asks for the default frame. Any other case returns null, so
 * another loader can decode the video itself.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

import app.signature.ObjectKey;

public final class MediaStoreVideoLoader implements ModelLoader {
    private final Context appContext;

    public MediaStoreVideoLoader(final Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final boolean handles(@NonNull Object obj) {
        Uri model = (Uri) obj;
        // A Uri counts as video when any one of its path segments equals "video" exactly.
        return MediaStoreUtil.isMediaStoreUri(model) && model.getPathSegments().contains("video");
    }

    @Override
    @Nullable
    public final LoadData buildLoadData(@NonNull Object obj, int width, int height, @NonNull Options options) {
        Uri mediaStoreUri = (Uri) obj;

        // Only thumbnail-sized requests are served
        if (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE || width > 512
                || height > 384) {
            // For example, 256x256 passes this check, whereas an original-size request
            // (Integer.MIN_VALUE) or 640x480 stops here.
            return null;
        }

        // Only the default frame can come from the media store thumbnail
        Long frameTimeUs = options.get(VideoDecoder.TARGET_FRAME);
        // A stored thumbnail cannot show an arbitrary time, so only -1 passes; a null value or any
        // explicit frame time, such as 1000000, returns null.
        if (frameTimeUs != null && frameTimeUs == -1L) {
            return new LoadData<>(new ObjectKey(mediaStoreUri), ThumbFetcher.buildVideoFetcher(appContext, mediaStoreUri));
        }

        return null;
    }

    public static final class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public final void teardown() {
            // Nothing to release.
        }

        private final Context appContext;

        public Factory(final Context appContext) {
            this.appContext = appContext;
        }

        @Override
        @NonNull
        public final ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new MediaStoreVideoLoader(appContext);
        }
    }
}
