// Stand-in for Gojek Courier's MQTT client (not served here), minified name u5.b: holds the
// retry policy u5.b.a_2 (a delay in milliseconds and a flag), kept as given: Paho's automatic
// reconnect does the retrying here.
package u5;

public final class b {

    public static final class a_2 {
        public final long delayMillis;
        public final boolean flag;

        public a_2(long delayMillis, boolean flag) {
            this.delayMillis = delayMillis;
            this.flag = flag;
        }
    }
}
