/*
 * Holds a connect timeout that starts from the config's SSL upper bound (120 by default) and
 * returns to it on reset. The handshake timeout is read straight through from the config.
 */
package timeout

/**
 * Manages connection timeouts with SSL handling.
 */
class ConnectTimeout(private val config: ConnectTimeoutConfig) : TimeoutControl {
    override var currentTimeout: Int = 0
        private set

    init {
        updateFromConfig()
    }

    override fun reset() {
        currentTimeout = 0
        updateFromConfig()
    }

    override fun updateFromConfig() {
        currentTimeout =  config.sslUpperBoundConnTimeOut
    }

    override val sslHandshakeTimeOut: Int
        get() = config.sslHandshakeTimeOut

    override fun toString(): String {
        return " connectTimeOut : $currentTimeout"
    }
}
