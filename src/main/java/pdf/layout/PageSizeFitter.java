/*
 * Scales page sizes to fit a view according to a FitMode. The constructor fits two reference
 * sizes, originalSize and originalSizeAlt, and records the scale factors that result.
 * calculateSize then fits any later page either to the whole view, when useViewSize is true, or to
 * its own dimensions times those factors. Every fit keeps the page's aspect ratio and floors the
 * derived dimension.
 */
package pdf.layout;

import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

public final class PageSizeFitter {
    private final Size viewSize;
    private FitMode fitMode;
    private SizeF scaledSize;
    private SizeF scaledSizeAlt;
    private boolean useViewSize;
    private float heightScale;
    private float widthScale;

    public PageSizeFitter(FitMode fitMode, Size originalSize, Size originalSizeAlt, Size viewSize, boolean useViewSize) {
        this.fitMode = fitMode;
        this.viewSize = viewSize;
        this.useViewSize = useViewSize;
        // Only the scale the mode needs is set: HEIGHT sets heightScale, WIDTH (the default
        // branch) sets widthScale, and BOTH sets both. The other stays 0.0f, and calculateSize
        // never uses it in that mode.
        switch (fitMode) {
            case HEIGHT:
                // HEIGHT fits the alt size to the view height and takes heightScale from it, then
                // scales originalSize's own height by that same factor.
                this.scaledSizeAlt = fitToHeight(originalSizeAlt, viewSize.getHeight());
                this.heightScale = this.scaledSizeAlt.getHeight() / ((float) originalSizeAlt.getHeight());
                this.scaledSize = fitToHeight(originalSize, originalSize.getHeight() * this.heightScale);
                return;
            case BOTH:
                // BOTH fits originalSize inside the view to get a provisional widthScale, then
                // fits the alt size within that scaled width and the view height and takes
                // heightScale from the result. Finally it refits originalSize to that height and
                // recomputes widthScale.
                this.widthScale = fitWithinBounds(originalSize, viewSize.getWidth(), viewSize.getHeight()).getWidth() / ((float) originalSize.getWidth());
                this.scaledSizeAlt = fitWithinBounds(originalSizeAlt, originalSizeAlt.getWidth() * this.widthScale, viewSize.getHeight());
                this.heightScale = this.scaledSizeAlt.getHeight() / ((float) originalSizeAlt.getHeight());
                this.scaledSize = fitWithinBounds(originalSize, viewSize.getWidth(), originalSize.getHeight() * this.heightScale);
                this.widthScale = this.scaledSize.getWidth() / ((float) originalSize.getWidth());
                return;
            default:
                // Example: a view 1200 wide and an original of 600x800 give scaledSize 1200x1600
                // and widthScale 2.0. An alt of 400x800 then fits to width 800 with height
                // floor(800 / 0.5) = 1600.
                this.scaledSize = fitToWidth(originalSize, viewSize.getWidth());
                this.widthScale = this.scaledSize.getWidth() / ((float) originalSize.getWidth());
                this.scaledSizeAlt = fitToWidth(originalSizeAlt, originalSizeAlt.getWidth() * this.widthScale);
                return;
        }
    }

    private static SizeF fitWithinBounds(Size size, float maxWidth, float maxHeight) {
        // Here floor(maxWidth / ratio) is the height that maxWidth implies. If it exceeds
        // maxHeight, height is capped and width derived instead. Example: for 600x800 the ratio is
        // 0.75, so bounds of 1080x1920 give 1440, which fits, and the result is 1080x1440. With
        // bounds of 1080x1000, 1440 is too tall, so width becomes floor(0.75 * 1000) = 750 and the
        // result is 750x1000.
        float ratio = ((float) size.getWidth()) / ((float) size.getHeight());
        float width = (float) Math.floor(maxWidth / ratio);
        if (width > maxHeight) {
            maxWidth = (float) Math.floor(ratio * maxHeight);
        } else {
            maxHeight = width;
        }
        return new SizeF(maxWidth, maxHeight);
    }

    private static SizeF fitToHeight(Size size, float boundHeight) {
        float height = boundHeight;
        // Width is boundHeight divided by height/width, floored; for example, 400x800 at height
        // 1000 gives floor(1000 / 2.0) = 500.
        float width = (float) Math.floor(height / (((float) size.getHeight()) / ((float) size.getWidth())));
        return new SizeF(width, height);
    }

    private static SizeF fitToWidth(Size size, float boundWidth) {
        float width = boundWidth;
        // Height is boundWidth divided by width/height, floored; for example, 600x800 at width
        // 1080 gives floor(1080 / 0.75) = 1440.
        float height = (float) Math.floor(width / (((float) size.getWidth()) / ((float) size.getHeight())));
        return new SizeF(width, height);
    }

    public final SizeF calculateSize(Size size) {
        SizeF sizeF;
        // A page with a zero or negative dimension returns 0x0 before any division is done.
        if (size.getWidth() <= 0 || size.getHeight() <= 0) {
            return new SizeF(0.0f, 0.0f);
        }
        // With useViewSize true, every page is fitted to the whole view, whatever its own size.
        // Otherwise the page's own dimensions are scaled, so with widthScale 2.0 in WIDTH mode a
        // 500x1000 page gets maxWidth 1000 and fits to 1000x2000.
        float maxWidth = this.useViewSize ? (float) this.viewSize.getWidth() : ((float) size.getWidth()) * this.widthScale;
        float maxHeight = this.useViewSize ? (float) this.viewSize.getHeight() : ((float) size.getHeight()) * this.heightScale;
        switch (this.fitMode) {
            case HEIGHT:
                sizeF = fitToHeight(size, maxHeight);
                break;
            case BOTH:
                sizeF = fitWithinBounds(size, maxWidth, maxHeight);
                break;
            default:
                sizeF = fitToWidth(size, maxWidth);
                break;
        }
        return sizeF;
    }

    public final SizeF getScaledSizeAlt() {
        return this.scaledSizeAlt;
    }

    public final SizeF getScaledSize() {
        return this.scaledSize;
    }
}
