/*
 * Mutable holder for two values, always overwritten together by set with unchecked casts.
 */
package lottie;

import androidx.annotation.RestrictTo;

public final class ValuePair<T> {
    private T first;
    private T second;

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public final void set(Object first, Object second) {
        this.first = (T) first;
        this.second = (T) second;
    }
}
