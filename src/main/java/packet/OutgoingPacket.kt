package packet

import e5.d as MessageQos

/**
 * A message on its way out: its payload, the topic it is published on and its QoS.
 */
class OutgoingPacket(val payload: ByteArray, val topic: String, val qos: MessageQos)
