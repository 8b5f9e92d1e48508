// Stand-in for Gojek Courier's MQTT client (not served here), minified name b6.a_2: a listener of
// the messages on one topic.
package b6;

public interface a_2 {
    void a(c6.b message);
}
