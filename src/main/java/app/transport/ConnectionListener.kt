/*
 * Declares the callbacks for connect, host resolution, error, disconnect and retry, each keyed by
 * a connection id.
 */
package app.transport

import androidx.annotation.RestrictTo
import protocol.ProtocolException

/**
 * Listener interface for connection events.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
interface ConnectionListener {
    fun onConnected(connectionId: Long, timestamp: Long)

    /**
     * serverUri may be null here and in onRetry, unlike onError and onDisconnected.
     */
    fun onHostResolved(connectionId: Long, serverUri: String?)

    fun onError(serverUri: String, connectionId: Long, exception: ProtocolException, timestamp: Long)

    fun onDisconnected(serverUri: String, connectionId: Long, timestamp: Long)

    fun onRetry(connectionId: Long, serverUri: String?)
}
