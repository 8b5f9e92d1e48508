// Stand-in for Gojek Courier's MQTT client (not served here), minified name c6.a_2: the state of
// the connection.
package c6;

public enum a_2 {
    CONNECTING, CONNECTED, DISCONNECTED
}
