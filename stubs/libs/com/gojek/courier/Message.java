// Stand-in for Gojek Courier (not served here): a message as the MQTT client hands it on; the app
// reads the payload of Message.Bytes with a().
package com.gojek.courier;

public abstract class Message {

    public static final class Bytes extends Message {
        private final byte[] value;

        public Bytes(byte[] value) {
            this.value = value;
        }

        public byte[] a() {
            return value;
        }
    }
}
