package app.signature;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * An empty {@link com.bumptech.glide.load.Key} implementation that adds nothing to the disk cache key.
 */
public final class EmptySignature implements Key {
	private static final EmptySignature instance = new EmptySignature();

	private EmptySignature() {
	}

	@NonNull
	public static EmptySignature getInstance() {
		return instance;
	}

	/**
	 * Writes no bytes, so the digest, and thus the cache key, is left as if no signature were
	 * given.
	 */
	@Override
	public final void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
	}

	@NonNull
	@Override
	public final String toString() {
		return "EmptySignature";
	}


}
