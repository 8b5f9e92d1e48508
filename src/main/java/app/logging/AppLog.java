/*
 * Each logging method builds its tag with buildTag, checks Log.isLoggable for that tag and level,
 * and only then formats the message and passes it to LogInstrumentation. As a result,
 * String.format never runs for a disabled level.
 */
package app.logging;

import android.os.Build;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

import java.io.Serializable;

/**
 * Logging helper that prefixes tags and, before API 26, cuts them to 23 characters.
 */
@Instrumented
public final class AppLog {
	private static String buildTag(String mclass) {
		String str;
		// Before API 26, Android rejects tags longer than 23 characters in isLoggable. For
		// example, mclass "CctTransportBackend" becomes the 28-character
		// "TRuntime.CctTransportBackend", which is cut to "TRuntime.CctTransportBa".
		if (Build.VERSION.SDK_INT < 26 && (str = TAG_START.concat(mclass)).length() > 23) {
			str = str.substring(0, 23);
		} else {
			str = TAG_START.concat(mclass);
		}
		return str;
	}

	private static final String TAG_START = "TRuntime.";

	public static void warn(String mclass, String format,  Object arg) {
		String tag = buildTag(mclass);
		// 5 is the value of Log.WARN.
		if (Log.isLoggable(tag, 5)) {
			LogInstrumentation.w(tag, String.format(format, arg));
		}
	}

	public static void error(String mclass, String message, Exception e) {
		String tag = buildTag(mclass);
		if (Log.isLoggable(tag, Log.ERROR)) {
			LogInstrumentation.e(tag, message, e);
		}
	}

	public static void info(String format,  Serializable object) {
		// info ignores the caller and always logs under the fixed CctTransportBackend tag.
		String tag = buildTag("CctTransportBackend");
		if (Log.isLoggable(tag, Log.INFO)) {
			LogInstrumentation.i(tag, String.format(format, object));
		}
	}

	public static void debugSingle(String mclass, String format,  Object arg) {
		String tag = buildTag(mclass);
		if (Log.isLoggable(tag, Log.DEBUG)) {
			LogInstrumentation.d(tag, String.format(format, arg));
		}
	}

	public static void debug(String mclass, String format,  Object... args) {
		String tag = buildTag(mclass);
		if (Log.isLoggable(tag, Log.DEBUG)) {
			LogInstrumentation.d(tag, String.format(format, args));
		}
	}
	private AppLog() {}
}
