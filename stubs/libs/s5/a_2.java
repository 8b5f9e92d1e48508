// Stand-in for Gojek Courier's MQTT client (not served here), minified name s5.a_2: the
// authenticator, which may rewrite the connect options before each connection.
package s5;

public interface a_2 {
    n6.b a(n6.b connectOptions);
}
