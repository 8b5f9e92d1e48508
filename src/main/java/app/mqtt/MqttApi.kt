package app.mqtt

import callback.SendCallback
import event.EventHandler
import listener.MessageListener
import message.MessageQos
import message.MqttMessage
import kotlin.Pair

interface MqttApi {

    fun removeEventHandler(eventHandler: EventHandler)

    fun addEventHandler(eventHandler: EventHandler)

    fun addListener(topic: String, handler: MessageListener)

    fun removeListener(topic: String, handler: MessageListener)

    /**
     * The leading parameter forces at least one topic. The same applies to unsubscribe.
     */
    fun subscribeAll(topic: Pair<String, MessageQos>, vararg topics: Pair<String, MessageQos>)

    fun unsubscribe(topic: String, vararg topics: String)

    fun publish(message: MqttMessage, topic: String, qos: MessageQos, sendMessageCallback: SendCallback): Boolean
}
