/*
 * Adapts an `MqttInterceptor` to the `WireInterceptor` callbacks, forwarding only the
 * sent/received events.
 */
package app.mqtt

import app.protocol.WireInterceptor

internal class WireInterceptorAdapter(
    private val interceptor: MqttInterceptor
) : WireInterceptor {

    /**
     * The raw wire bytes are dropped because the wrapped interceptor's callbacks take no
     * arguments.
     */
    override fun onMessageSent(mqttWireMessageBytes: ByteArray) {
        interceptor.onMessageSent()
    }

    override fun onMessageReceived(mqttWireMessageBytes: ByteArray) {
        interceptor.onMessageReceived()
    }
}
