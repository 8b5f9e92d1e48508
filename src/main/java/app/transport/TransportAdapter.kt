package app.transport

import comms.Comms
import listener.ResponseListener
import protocol.ProtocolTransport

/**
 * Adapter that exposes a [Transport] as a [ProtocolTransport] by delegating every call.
 */
class TransportAdapter internal constructor(private val delegate: Transport) : ProtocolTransport {
    override fun setTimeout(timeoutMs: Long) {
        delegate.setTimeout(timeoutMs)
    }

    /**
     * The listener may be null and is passed through unchanged; the adapter adds no state or
     * checks of its own.
     */
    override fun connect(comms: Comms, listener: ResponseListener?) {
        delegate.connect(comms, listener)
    }

    override fun start() {
        delegate.start()
    }

    override fun stop() {
        delegate.stop()
    }
}
