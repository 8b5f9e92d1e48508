package message

/**
 * A message the app publishes over MQTT; MqttApiImpl sends the payload of an [Impl].
 */
interface MqttMessage {

    class Impl(private val payload: ByteArray) : MqttMessage {
        fun getPayload(): ByteArray = payload
    }
}
