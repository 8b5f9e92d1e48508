package app.connection

import callback.SendCallback
import b6.a_2 as MessageListener
import n6.b as MessageEnvelope
import packet.OutgoingPacket
import e5.d as MessageQos
import stats.ConnectionStats

/**
 * socket connection
 *
 */
interface SocketConnection
{
    /**
     * open socket
     * @param url url to connect to
     * @param listener message listener
     */
    fun open(url: String, listener: MessageListener)

    /**
     * close socket
     */
    fun close()

    /**
     * is connected or disconnected
     */
    fun isConnected(): Boolean

    /**
     * register new listener for any topic
     */
    fun register(topic: String, listener: MessageListener)

    /**
     * subscribe topics
     */
    fun subscribe(topics: List<String>)

    // Takes one incoming envelope. As an interface member it is public, so code outside the socket
    // can call it too.
    fun onMessage(message: MessageEnvelope)

    /**
     * set headers
     */
    fun setHeaders(headers: Map<String, MessageQos>)

    /**
     * send packet
     * @param packet the packet to send
     * @param callback send callback
     */
    fun send(packet: OutgoingPacket, callback: SendCallback): Boolean

    // Reports the current session as ConnectionStats.
    fun getSession(): ConnectionStats

    // Turns automatic reconnection on or off.
    fun setAutoReconnect(autoPing: Boolean)

    /**
     * set timeout
     * @param millis timeout in millis
     */
    fun setTimeout(millis: Long)
}
