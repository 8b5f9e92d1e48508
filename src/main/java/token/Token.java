/*
 * Wraps a nullable token string as a value object. Equality and hash code both come only from that
 * string, so two instances holding the same string are interchangeable as map keys or set entries.
 */
package token;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.Objects;

@KeepForSdk
public final class Token {
    private @Nullable
    String token;

    @KeepForSdk
    public Token(@Nullable String token) {
        this.token = token;
    }

    public final @Nullable
    @KeepForSdk
    String getToken() {
        return this.token;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        // Anything that is not a Token, null included, is unequal.
        if (!(obj instanceof Token)) {
            return false;
        }
        Token that = (Token) obj;
        return Objects.equal(this.token, that.token);
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(this.token);
    }

    @Override
    @NonNull
    public final String toString() {
        return Objects.toStringHelper(this)
                .add("token", this.token)
                .toString();
    }
}
