package app.signature;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * A {@link com.bumptech.glide.load.Key} implementation that uses an object as the key, relying on the
 * {@link Object#equals(Object)}, {@link Object#hashCode()} and {@link Object#toString()}
 * methods of the passed in object to determine equality and build the disk cache key.
 */
public final class ObjectKey implements Key {
	private final Object key;

	public ObjectKey(@NonNull Object key) {
		// Explicit check, since the annotation does not stop a null at runtime.
		if (key == null) {
			throw new NullPointerException("Argument must not be null");
		} else {
			this.key = key;
		}
	}

	@Override
	public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
		// Disk bytes come from toString while equals uses the key's equals: ObjectKey("42") and
		// ObjectKey(42) are unequal yet write the same bytes.
		messageDigest.update(this.key.toString().getBytes(Key.CHARSET));
	}

	@Override
	public final boolean equals(Object o) {
		if (o instanceof ObjectKey) {
			ObjectKey other = (ObjectKey) o;
			return this.key.equals(other.key);
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		return this.key.hashCode();
	}

	@NonNull
	@Override
	public final String toString() {
		return "ObjectKey{object=" + this.key + '}';
	}


}
