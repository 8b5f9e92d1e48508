package app.logging2;

/**
 * Timber tree that sends messages to Loggly at the ERROR level.
 */
public final class LogglyTree extends timber.log.a_2.b implements timber.log.a_2.c_2 {

	/**
	 * Only ERROR is used when building messages.
	 */
	private enum Level {
		DEBUG, INFO, WARN, ERROR;
	}

	private final com.github.tony19.loggly.b client;
	private com.github.tony19.loggly.a_2 errorListener;

  public LogglyTree() {
    client = new com.github.tony19.loggly.b();
    errorListener = new LogglyErrorLogger();
  }

	/**
	 * Every message is tagged ERROR whatever level it was logged at. The args are formatted in
	 * before escaping, so escaping covers them too.
	 */
	@Override
	public final void a(String message, Object... args) {
		// escape backslashes, quotes and control characters so the message stays a valid JSON string
		String json = String.format("{\"level\": \"%1$s\", \"message\": \"%2$s\"}", Level.ERROR,
				escapeControlChars(String.format(message, args).replace("\\", "\\\\").replace("\"", "\\\"")));
		com.github.tony19.loggly.a_2 listener = this.errorListener;
		client.a(json, listener);
	}

	@Override
	public final void b() {
		client.b("android_doctor");
	}

	private static String escapeControlChars(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
