package protocol

import comms.Comms
import listener.ResponseListener

/**
 * The transport as the protocol layer drives it (TransportAdapter hands each call to a Transport).
 */
interface ProtocolTransport {
    fun setTimeout(timeoutMs: Long)

    fun connect(comms: Comms, listener: ResponseListener?)

    fun start()

    fun stop()
}
