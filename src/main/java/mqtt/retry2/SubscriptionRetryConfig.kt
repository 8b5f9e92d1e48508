/*
 * Holds the retry limit that RetryCounter reads, three unless given.
 */
package mqtt.retry2

data class SubscriptionRetryConfig(val maxRetryCount: Int = 3) {
    companion object
}
