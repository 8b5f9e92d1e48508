// Stand-in for chuck-mqtt, the MQTT inspector (not served here): the app only reads the static
// c_4. Nothing here records MQTT traffic, so there is nothing to clear.
package com.gojek.chuckmqtt.internal.cleanup;

public class ClearDatabaseService {
    public static int c_4;
}
