// Stand-in for Gojek Courier's MQTT client (not served here), minified name c6.b: a message that
// arrived on a subscribed topic; a() is its payload.
package c6;

import com.gojek.courier.Message;

public final class b {
    private final String topic;
    private final Message message;

    public b(String topic, Message message) {
        this.topic = topic;
        this.message = message;
    }

    public Message a() {
        return message;
    }

    @Override
    public String toString() {
        return "MqttMessage(topic=" + topic + ")";
    }
}
