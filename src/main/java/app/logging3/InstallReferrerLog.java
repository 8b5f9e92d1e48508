/*
 * Forwards verbose and warning messages under the fixed "InstallReferrerClient" tag to an
 * instrumented logger, but only when that level is loggable.
 */
package app.logging3;

import android.util.Log;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.LogInstrumentation;

@Instrumented
public final class InstallReferrerLog {
  public static void logVerbose(String message) {
    // 2 is Log.VERBOSE; 5 below is Log.WARN.
    if (Log.isLoggable("InstallReferrerClient", 2)) {
      LogInstrumentation.v("InstallReferrerClient", message);
    }
  }
  
  public static void logWarning(String message) {
    if (Log.isLoggable("InstallReferrerClient", 5)) {
      LogInstrumentation.w("InstallReferrerClient", message);
    }
  }
}
