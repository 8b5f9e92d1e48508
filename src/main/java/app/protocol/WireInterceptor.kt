package app.protocol

/**
 * Sees the bytes of each MQTT wire message that is sent or received.
 */
interface WireInterceptor {

    fun onMessageSent(mqttWireMessageBytes: ByteArray)

    fun onMessageReceived(mqttWireMessageBytes: ByteArray)
}
