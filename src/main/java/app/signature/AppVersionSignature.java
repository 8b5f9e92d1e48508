package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Provides a {@link com.bumptech.glide.load.Key} per package that is based on the application's versionCode,
 * so cached resources are invalidated when the version changes. Falls back to a random key when the
 * package info cannot be resolved.
 */
@Instrumented
public final class AppVersionSignature {
	/**
	 * Keyed by package name and held for the life of the process, so each package's signature is
	 * computed once.
	 */
	private static final ConcurrentHashMap cache = new ConcurrentHashMap();

	private AppVersionSignature() {
	}

	@NonNull
	public static Key getVersionSignature(@NonNull Context context) {
		ConcurrentHashMap cache = AppVersionSignature.cache;
		String packageName = context.getPackageName();
		Key signature = (Key) cache.get(packageName);

		if (signature == null) {
			PackageInfo packageInfo = null;
			try {
				// A versionCode of 42 gives ObjectKey("42"); a new versionCode yields a different
				// key.
				packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				LogInstrumentation.e("AppVersionSignature", "Cannot resolve info for" + context.getPackageName(), e);
			}

			String version;

			if (packageInfo != null) {
				version = String.valueOf(packageInfo.versionCode);
			} else {
				// The random key is cached below, so it stays fixed within this process but
				// differs on each process start.
				version = UUID.randomUUID().toString();
			}

			signature = new ObjectKey(version);
			// putIfAbsent makes concurrent first callers all return the one stored key, dropping
			// their own.
			Key existing = (Key) cache.putIfAbsent(packageName, signature);

			if (existing != null) {
				signature = existing;
			}
		}

		return (Key) signature;
	}


}
