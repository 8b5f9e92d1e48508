// Stand-in for Gojek Courier's MQTT client (not served here), minified name n6.e_2: the address
// of a broker (ServerUri): host, port and scheme ("ssl", "tcp", "ws" or "wss").
package n6;

public final class e_2 {
    public final String host;
    public final int port;
    public final String scheme;

    public e_2(String host, int port, String scheme) {
        this.host = host;
        this.port = port;
        this.scheme = scheme;
    }

    @Override
    public String toString() {
        return scheme + "://" + host + ":" + port;
    }
}
