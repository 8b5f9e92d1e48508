/*
 * Immutable float width and height; the no-argument constructor gives 1 by 1, and new Size2(2, 3)
 * prints as 2.0x3.0.
 */
package lottie;

public final class Size2 {
    private final float width;
    private final float height;

    public Size2(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public Size2() {
        this(1.0F, 1.0F);
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }

    @Override
    public final String toString() {
        return this.width + "x" + this.height;
    }
}
