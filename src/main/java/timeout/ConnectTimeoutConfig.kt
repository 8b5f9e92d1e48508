/*
 * Holds timeout values with defaults; the empty companion lets other code declare extension
 * members on it.
 */
package timeout

/**
 * Configuration for connect timeouts.
 */
data class ConnectTimeoutConfig(
    val sslHandshakeTimeOut: Int = 90,
    val sslUpperBoundConnTimeOut: Int = 120,
    val upperBoundConnTimeOut: Int = 60,
) {
    companion object
}
