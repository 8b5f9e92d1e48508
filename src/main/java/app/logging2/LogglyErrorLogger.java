package app.logging2;

/**
 * Error callback which simply prints Loggly failures to stderr.
 */
final class LogglyErrorLogger implements com.github.tony19.loggly.a_2 {
  /**
   * Failures are only printed to stderr, never retried or rethrown.
   */
  @Override
  public final void a(String reason) {
    System.err.println("LogglyTree failed: " + reason);
  }

  public LogglyErrorLogger() {}
}
