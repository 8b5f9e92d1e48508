// Stand-in for Gojek Courier's MQTT client (not served here): the packet type that the app's
// MqttClient interface sends; the app only names the type.
package com.gojek.mqtt.client.model;

public class MqttSendPacket {
}
