/*
 * Default retry limits and reconnect timing bounds for backoff.
 */
package mqtt.retry

data class ConnectRetryTimeConfig(
    val maxRetryCount : Int = 10,
    val reconnectTimeFixed: Int = 5,
    val reconnectTimeRandom: Int = 15,
    val maxReconnectTime: Int = 180
) {
    companion object
}
