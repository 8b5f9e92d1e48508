package engine

import b6.a_2 as MessageListener
import callback.SendCallback
import e5.d as MessageQos
import i6.a_2 as EventHandler
import n6.b as MessageEnvelope
import packet.OutgoingPacket
import stats.ConnectionStats

/**
 * The MQTT connection that MqttApiImpl hands its calls to: topic listeners, connection-event
 * handlers, subscriptions and the messages sent.
 */
interface MqttEngine {

    fun addListener(topic: String, listener: MessageListener)

    fun removeListener(topic: String, listener: MessageListener)

    fun addEventHandler(eventHandler: EventHandler)

    fun removeEventHandler(eventHandler: EventHandler)

    fun subscribe(topics: Array<Pair<String, MessageQos>>)

    fun unsubscribe(topics: Array<String>)

    fun send(packet: OutgoingPacket, callback: SendCallback): Boolean

    fun handleEnvelope(envelope: MessageEnvelope?)

    fun setEnabled(enabled: Boolean)

    fun getConnectionStats(): ConnectionStats
}
