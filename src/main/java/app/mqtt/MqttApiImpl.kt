/*
 * Implements `MqttApi` as a thin pass-through to a single `MqttEngine`, adding no state or logic
 * of its own. Subscribe and unsubscribe merge the required first argument with the varargs into
 * one array for the engine. Publish unwraps the message payload into an `OutgoingPacket`. Three
 * extra members that are not on the interface expose envelope handling, enabling/disabling and
 * connection stats, so callers need the concrete type to use them.
 */
package app.mqtt

import callback.SendCallback
import engine.MqttEngine
import i6.a_2 as EventHandler
import b6.a_2 as MessageListener
import e5.d as MessageQos
import message.MqttMessage
import n6.b as MessageEnvelope
import packet.OutgoingPacket
import stats.ConnectionStats
import kotlin.Pair

class MqttApiImpl(mqttEngine: MqttEngine) : MqttApi {
    private val core = mqttEngine

    override fun addListener(topic: String, listener: MessageListener) {
        core.addListener(topic, listener)
    }

    override fun subscribeAll(topic: Pair<String, MessageQos>, vararg topics: Pair<String, MessageQos>) {
        // Example: `subscribeAll(a, b, c)` sends the engine `[a, b, c]` in that order.
        core.subscribe(arrayOf(topic) + topics)
    }

    override fun removeListener(topic: String, listener: MessageListener) {
        core.removeListener(topic, listener)
    }

    override fun addEventHandler(eventHandler: EventHandler) {
        core.addEventHandler(eventHandler)
    }

    override fun publish(
        message: MqttMessage,
        topic: String,
        qos: MessageQos,
        sendMessageCallback: SendCallback
    ): Boolean {
        // The cast means any `MqttMessage` that is not `MqttMessage.Impl` throws
        // `ClassCastException` here before the engine is reached.
        return core.send(
            OutgoingPacket((message as MqttMessage.Impl).getPayload(), topic, qos),
            sendMessageCallback
        )
    }

    override fun removeEventHandler(eventHandler: EventHandler) {
        core.removeEventHandler(eventHandler)
    }

    override fun unsubscribe(topic: String, vararg topics: String) {
        core.unsubscribe(arrayOf(topic) + topics)
    }

    /**
     * A null envelope is passed straight through; how it is handled rests with the engine.
     */
    fun handleEnvelope(envelope: MessageEnvelope?) {
        core.handleEnvelope(envelope)
    }

    fun setEnabled(enabled: Boolean) {
        core.setEnabled(enabled)
    }

    fun getConnectionStats(): ConnectionStats {
        return core.getConnectionStats()
    }

}
