/*
 * Declares the public MQTT surface: adding and removing connection event handlers and per-topic
 * message listeners, subscribing and unsubscribing topics, and publishing a message with a QoS and
 * a send callback.
 */
package app.mqtt

import callback.SendCallback
import i6.a_2 as EventHandler
import b6.a_2 as MessageListener
import e5.d as MessageQos
import message.MqttMessage
import kotlin.Pair

interface MqttApi {

    fun removeEventHandler(eventHandler: EventHandler)

    fun addEventHandler(eventHandler: EventHandler)

    fun addListener(topic: String, handler: MessageListener)

    fun removeListener(topic: String, handler: MessageListener)

    /**
     * The separate first pair forces callers to pass at least one topic with its QoS.
     */
    fun subscribeAll(topic: Pair<String, MessageQos>, vararg topics: Pair<String, MessageQos>)

    fun unsubscribe(topic: String, vararg topics: String)

    /**
     * The Boolean result reports the outcome of handing the message over for sending.
     */
    fun publish(message: MqttMessage, topic: String, qos: MessageQos, sendMessageCallback: SendCallback): Boolean
}
