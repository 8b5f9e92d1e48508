/*
 * Starts Empty, so reads return null until the first set; each set replaces the whole state.
 */
package mqtt

/**
 * Holds the current in-memory [ConnectionInfo] value.
 */

object ConnectionInfoProvider {
    /**
     * Volatile makes a set visible to reads on other threads.
     */
    @Volatile
    private var current: ConnectionInfoState = ConnectionInfoState.Empty

    fun getConnectionInfo(): ConnectionInfo? = current.getConnectionInfo()

    fun setConnectionInfo(connectionInfo: ConnectionInfo) {
        current = ConnectionInfoState.Loaded(connectionInfo)
    }
}
