/*
 * Glide loader for java.net.URL models that accepts every URL. It converts each URL to a GlideUrl
 * and forwards it, with the size and options unchanged, to the GlideUrl-to-InputStream loader that
 * the nested factory obtains from the registry.
 */
package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.net.URL;

public final class UrlLoader implements ModelLoader {
    private final ModelLoader<GlideUrl, InputStream> delegate;

    public UrlLoader(final ModelLoader<GlideUrl, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean handles(@NonNull Object obj) {
        URL url = (URL) obj;
        return true;
    }

    @Override
    public final LoadData buildLoadData(@NonNull Object obj, int width, int height, @NonNull Options options) {
        URL url = (URL) obj;

        GlideUrl glideUrl = new GlideUrl(url);

        return delegate.buildLoadData(glideUrl, width, height, options);
    }

    public static final class Factory implements ModelLoaderFactory<URL, InputStream> {
        @Override
        public final void teardown() {
            // Nothing to release.
        }

        @Override
        @NonNull
        public final ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The delegate is resolved through the registry at build time, so this loader uses
            // whatever GlideUrl loader is registered, such as the HttpUrlLoader factory when that
            // one is.
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
