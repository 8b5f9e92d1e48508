package pubsub

import mqtt.ConnectionInfo

/**
 * An event of the MQTT connection; MqttEventProcessor stamps it with the connection it happened
 * on.
 */
open class MqttEvent {
    var connectionInfo: ConnectionInfo? = null
}
