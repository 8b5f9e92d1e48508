/*
 * Stamps each MQTT event with the current connection info and returns that same mutated object.
 */
package mqtt.events

import mqtt.ConnectionInfoProvider
import pubsub.MqttEvent

internal class MqttEventProcessor: MqttEventInterceptor {
    override fun process(mqttEvent: MqttEvent): MqttEvent {
        mqttEvent.connectionInfo = ConnectionInfoProvider.getConnectionInfo()
        return mqttEvent
    }
}
