package app.transport

import androidx.annotation.RestrictTo
import comms.Comms
import config.ConnectionConfig
import listener.ResponseListener

/**
 * Transport that can be configured, connected, started and stopped.
 */
interface Transport {
    fun setTimeout(timeoutMs: Long)

    fun connect(comms: Comms, listener: ResponseListener?)

    /**
     * TransportAdapter does not forward this method, so call it on the Transport itself.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    fun setConfig(config: ConnectionConfig)

    fun start()

    fun stop()
}
