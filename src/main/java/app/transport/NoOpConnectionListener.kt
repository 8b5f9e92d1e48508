/*
 * Implements every ConnectionListener callback with an empty body, so it can be passed wherever a
 * listener is required but no events need handling.
 */
package app.transport

import androidx.annotation.RestrictTo
import protocol.ProtocolException

/**
 * A no-operation implementation of [ConnectionListener].
 * All callback methods have empty implementations.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class NoOpConnectionListener : ConnectionListener {
    override fun onConnected(connectionId: Long, timestamp: Long) {}
    override fun onHostResolved(connectionId: Long, serverUri: String?) {}
    /**
     * Exceptions passed here are dropped without being logged or rethrown.
     */
    override fun onError(serverUri: String, connectionId: Long, exception: ProtocolException, timestamp: Long) {}
    override fun onDisconnected(serverUri: String, connectionId: Long, timestamp: Long) {}
    override fun onRetry(connectionId: Long, serverUri: String?) {}
}
