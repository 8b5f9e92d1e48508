// Stand-in for Gojek Courier's MQTT client (not served here), minified name i6.b: an event of the
// connection (connecting, connected, failed, lost, disconnected), which the app logs as text.
package i6;

public final class b {
    private final String text;

    public b(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
