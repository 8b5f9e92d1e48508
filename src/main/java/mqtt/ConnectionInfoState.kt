/*
 * Models absent versus present connection info: Empty yields null, while Loaded narrows the return
 * type to non-null.
 */
package mqtt

sealed class ConnectionInfoState(private val connectionInfo: ConnectionInfo?) {
    open fun getConnectionInfo(): ConnectionInfo? = connectionInfo

    object Empty : ConnectionInfoState(null)

    class Loaded(private val connectionInfo: ConnectionInfo) : ConnectionInfoState(connectionInfo) {
        override fun getConnectionInfo(): ConnectionInfo = connectionInfo
    }
}
