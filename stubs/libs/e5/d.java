// Stand-in for Gojek Courier (not served here), minified name e5.d: the MQTT quality of service;
// the ordinal is the MQTT QoS level.
package e5;

public enum d {
    ZERO, ONE, TWO
}
