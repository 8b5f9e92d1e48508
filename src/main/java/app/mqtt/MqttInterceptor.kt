package app.mqtt

/**
 * Told of each MQTT packet that goes out or comes in (toWireInterceptor hands it the wire
 * events without their bytes).
 */
interface MqttInterceptor {

    fun onMessageSent()

    fun onMessageReceived()
}
