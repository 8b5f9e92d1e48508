package timeout

import policy.Resettable

/**
 * Interface for timeouts that support SSL handling.
 */
interface TimeoutControl : Resettable {
    val currentTimeout: Int

    /**
     * Implementations reload currentTimeout from their configuration here.
     */
    fun updateFromConfig()

    val sslHandshakeTimeOut: Int
}
