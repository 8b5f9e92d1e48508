// Stand-in for Gojek Courier's MQTT client (not served here), minified name u5.a_2: the timeout
// policy. Only the first value, the connect timeout in seconds, is used here (Paho's connection
// timeout); the others are kept as given.
package u5;

public final class a_2 {
    public final int connectTimeoutSeconds;
    public final int second;
    public final long third;
    public final long fourth;
    public final boolean fifth;
    public final int sixth;

    public a_2(int connectTimeoutSeconds, int second, long third, long fourth, boolean fifth, int sixth) {
        this.connectTimeoutSeconds = connectTimeoutSeconds;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }
}
