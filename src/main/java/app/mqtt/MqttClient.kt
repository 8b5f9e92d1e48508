/*
 * Declares the low-level client operations: querying connection state, connecting and
 * disconnecting, reporting failures, managing subscriptions and pending work, sending packets, and
 * setting keep-alive and clean-session options.
 */
package app.mqtt

import com.gojek.mqtt.client.model.MqttSendPacket
import e5.d as MessageQos

interface MqttClient {

  fun isConnected(): Boolean

  fun isConnecting(): Boolean

  fun connect()

  /**
   * The `cancelled` flag lets implementations tell a cancelled attempt apart from a real failure.
   */
  fun onConnectionFailed(exception: java.lang.Exception, cancelled: Boolean)

  fun unsubscribe(topic: Set<String>)

  fun setKeepAlive(timeout: Long)

  fun disconnect()

  fun close()

  fun clearSubscriptions()

  fun clearPending()

  fun send(payload: MqttSendPacket)

  /**
   * Each topic maps to its requested QoS, so a topic can appear only once per call.
   */
  fun subscribeAll(topicsToQos: Map<String, MessageQos>)

  fun setCleanSession(cleanSession: Boolean)

}
