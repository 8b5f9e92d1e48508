/*
 * Glide loader for MediaStore image Uris that serves only small requests, reading from the
 * platform thumbnail store through ThumbFetcher and keying them by the Uri itself. Uris whose path
 * has a "video" segment are left to the video loader. The nested factory passes its context to
 * each loader it builds.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import app.signature.ObjectKey;

public final class MediaStoreImageLoader implements ModelLoader {
    private final Context appContext;

    public MediaStoreImageLoader(final Context context) {
        // Keeps the application context, so a loader never holds on to an activity context that
        // was passed in.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final boolean handles(@NonNull Object obj) {
        Uri model = (Uri) obj;
        return MediaStoreUtil.isMediaStoreUri(model) && !model.getPathSegments().contains("video");
    }

    @Override
    public final LoadData buildLoadData(@NonNull Object obj, int width, int height, @NonNull Options options) {
        Uri mediaStoreUri = (Uri) obj;
        // Only thumbnail-sized requests are served
        if (width != Integer.MIN_VALUE && height != Integer.MIN_VALUE && width <= 512 && height <= 384) {
            // Integer.MIN_VALUE marks an original-size request and is refused. For example,
            // 300x200 is served, while 600x200 or 300x400 returns null, so Glide tries its other
            // loaders for the Uri.
            return new LoadData<>(new ObjectKey(mediaStoreUri),
                    ThumbFetcher.buildImageFetcher(appContext, mediaStoreUri));
        } else {
            return null;
        }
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
            return new MediaStoreImageLoader(appContext);
        }
    }
}
