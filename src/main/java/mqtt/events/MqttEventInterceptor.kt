package mqtt.events

import pubsub.MqttEvent

/**
 * This interface will be used for enhancing the pub sub events with dynamic arguments which can not be compile time
 */
internal interface MqttEventInterceptor {
    fun process(mqttEvent: MqttEvent): MqttEvent
}
