/*
 * Glide loader that turns any GlideUrl into load data backed by Glide's HttpUrlFetcher, with a
 * timeout taken from the request options. Loaders built by the nested factory share that factory's
 * ModelCache, so equal urls requested repeatedly resolve to one canonical GlideUrl instance. The
 * no-argument constructor gives a loader without that cache.
 */
package app.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public final class HttpUrlLoader implements ModelLoader {
    @Nullable
    private final ModelCache<GlideUrl, GlideUrl> cache;
    /**
     * Per-request option holding the fetch timeout in milliseconds, defaulting to 2500 when a
     * request sets none; as a memory option it does not enter the disk cache key.
     */
    public static final Option<Integer> timeout;

    static {
        timeout = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    }

    public static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        @NonNull
        public final ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpUrlLoader(cache);
        }

        /**
         * Holds up to 500 url entries and is shared by every loader this factory builds.
         */
        private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500L);

        @Override
        public final void teardown() {
            // Nothing to release: the cache lives as long as the factory.
        }
    }

    public HttpUrlLoader() {
        this(null);
    }

    @Override
    public final boolean handles(@NonNull Object obj) {
        GlideUrl model = (GlideUrl) obj;
        return true;
    }

    @Override
    public final LoadData buildLoadData(@NonNull Object obj, int width, int height, @NonNull Options options) {
        GlideUrl model = (GlideUrl) obj;

        // Reuse an equal cached url instance if one exists
        ModelCache<GlideUrl, GlideUrl> modelCache = cache;
        if (modelCache != null) {
            // Width and height are fixed at 0, so the cache is keyed by url alone; the first time
            // a url is seen, the model is stored as its own canonical value.
            GlideUrl result = modelCache.get(model, 0, 0);
            if (result == null) {
                modelCache.put(model, 0, 0, model);
            } else {
                model = result;
            }
        }
        final int timeout = options.get(HttpUrlLoader.timeout);
        return new LoadData<>(model, new HttpUrlFetcher(model, timeout));
    }

    public HttpUrlLoader(@Nullable final ModelCache<GlideUrl, GlideUrl> resultCache) {
        cache = resultCache;
    }
}
