// Stand-in for Gojek Courier's MQTT client (not served here), minified name i6.a_2: a handler of
// the connection's events.
package i6;

public interface a_2 {
    void a(b event);
}
