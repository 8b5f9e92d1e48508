/*
 * Glide model loader that accepts android Uri models with an http or https scheme. It wraps each
 * one as a GlideUrl built from the Uri's string form and hands the request to whatever
 * GlideUrl-to-InputStream loader the registry supplies. The nested factory looks up that delegate
 * at build time, so the network loading itself stays in the delegate.
 */
package app.loader;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class HttpUriLoader implements ModelLoader {
    /**
     * Read-only set of the accepted schemes; a Uri with no scheme yields null, which the set never
     * contains, so that Uri is rejected.
     */
    private static final Set<String> schemes;

    static {
        final Set<String> newSet = new HashSet<>(Arrays.asList("http", "https"));
        schemes = Collections.unmodifiableSet(newSet);
    }

    private final ModelLoader<GlideUrl, InputStream> delegate;

    public HttpUriLoader(final ModelLoader<GlideUrl, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean handles(@NonNull Object obj) {
        Uri uri = (Uri) obj;
        return schemes.contains(uri.getScheme());
    }

    @Override
    public final LoadData buildLoadData(@NonNull Object obj, int width, int height, @NonNull Options options) {
        Uri uri = (Uri) obj;

        // The full Uri text, including any query, becomes the url.
        final GlideUrl url = new GlideUrl(uri.toString());

        return delegate.buildLoadData(url, width, height, options);
    }

    public static final class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public final void teardown() {
            // Nothing to release.
        }

        @Override
        @NonNull
        public final ModelLoader<Uri, InputStream> build(final MultiModelLoaderFactory multiFactory) {
            return new HttpUriLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
