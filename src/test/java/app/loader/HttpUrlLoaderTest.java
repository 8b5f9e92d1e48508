package app.loader;

import static org.junit.Assert.assertSame;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import org.junit.Test;

public class HttpUrlLoaderTest {
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void anEqualUrlAtAnotherSizeReusesTheCachedInstance() {
        // The cache is keyed on the url alone (width and height 0), so the size asked for must not
        // matter.
        ModelLoader loader = new HttpUrlLoader.Factory().build(null);
        GlideUrl first = new GlideUrl("https://images.example/medicines/1.png");
        GlideUrl second = new GlideUrl("https://images.example/medicines/1.png");
        ModelLoader.LoadData a = loader.buildLoadData(first, 100, 100, new Options());
        ModelLoader.LoadData b = loader.buildLoadData(second, 640, 480, new Options());
        assertSame(first, a.sourceKey);
        assertSame(first, b.sourceKey);
    }
}
