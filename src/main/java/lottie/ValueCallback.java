/*
 * Holds one fixed value and returns it from getValue, whatever frames or progress are passed.
 * Before returning, it stores the given start and end values in its ValuePair.
 */
package lottie;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.SimpleColorFilter;

public final class ValueCallback<T> {
    @Nullable
    protected T value;
    private final ValuePair<T> valuePair;

    /**
     * The cast to T is unchecked under erasure, so a mismatched T only fails where a caller uses
     * the result.
     */
    public ValueCallback(@Nullable SimpleColorFilter value) {
        this.valuePair = new ValuePair();
        this.value = (T) value;
    }

    public ValueCallback() {
        this.valuePair = new ValuePair();
        this.value = null;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public final T getValue(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress, float scaledKeyframeProgress, float overallProgress) {
        this.valuePair.set(startValue, endValue);
        return this.value;
    }
}
