/*
 * Describes one animation keyframe: a start and end value, an optional interpolator, and the frame
 * span they cover. It converts that span into lazily cached 0–1 progress of the whole composition.
 * getEndProgress builds on getStartProgress, so the two agree whichever is called first. Without a
 * composition, progress is fixed at 0 to 1.
 */
package lottie;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    @Nullable
    private final LottieComposition composition;
    @Nullable
    public final T startValue;
    @Nullable
    public final T endValue;
    @Nullable
    public final Interpolator interpolator;
    public final float startFrame;
    @Nullable
    public Float endFrame;
    // Float.MIN_VALUE marks a progress value that has not been computed yet.
    private float cachedStartProgress;
    private float cachedEndProgress;
    public PointF pathCp1;
    public PointF pathCp2;

    public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.cachedStartProgress = Float.MIN_VALUE;
        this.cachedEndProgress = Float.MIN_VALUE;
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Builds a constant keyframe with equal start and end values, no composition, and frames
     * spread over the widest float range, so it covers the whole animation.
     */
    public Keyframe(T value) {
        this.cachedStartProgress = Float.MIN_VALUE;
        this.cachedEndProgress = Float.MIN_VALUE;
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Adds the span's length, in progress units, to the start progress. Example: composition start
     * 0, duration 100 frames, startFrame 25, endFrame 50 gives 0.25 + 25/100 = 0.5. A null
     * endFrame means the keyframe runs to 1.0.
     */
    public final float getEndProgress() {
        if (this.composition == null) {
            return 1.0F;
        } else {
            // Computed once; changing the public endFrame after this does not update the cached
            // result.
            if (this.cachedEndProgress == Float.MIN_VALUE) {
                if (this.endFrame == null) {
                    this.cachedEndProgress = 1.0F;
                } else {
                    float startProgress = this.getStartProgress();
                    float endFrameProgress = (this.endFrame - this.startFrame) / this.composition.getDurationFrames();
                    this.cachedEndProgress = startProgress + endFrameProgress;
                }
            }

            return this.cachedEndProgress;
        }
    }

    public final float getStartProgress() {
        if (this.composition == null) {
            return 0.0F;
        } else {
            if (this.cachedStartProgress == Float.MIN_VALUE) {
                // Measured from the composition's own start frame, so a composition starting at
                // frame 10 with startFrame 10 gives 0.
                this.cachedStartProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
            }

            return this.cachedStartProgress;
        }
    }

    @Override
    public final String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
    }
}
