// Stand-in for Gojek Courier's MQTT client (not served here), minified name m5.a_2: the logger
// that the client writes to (a: error, b: error with its cause, c: debug, d: info, e: warning).
package m5;

public interface a_2 {
    void a(String tag, String message);

    void b(String tag, String message, Throwable throwable);

    void c(String tag, String message);

    void d(String message);

    void e(String message);
}
