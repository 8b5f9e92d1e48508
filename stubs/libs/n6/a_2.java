// Stand-in for Gojek Courier's MQTT client (not served here), minified name n6.a_2: the keep-alive
// (interval in seconds; whether the client may tune it, which this stand-in does not).
package n6;

public final class a_2 {
    public final int timeSeconds;
    public final boolean isOptimal;

    public a_2(int timeSeconds, boolean isOptimal) {
        this.timeSeconds = timeSeconds;
        this.isOptimal = isOptimal;
    }
}
