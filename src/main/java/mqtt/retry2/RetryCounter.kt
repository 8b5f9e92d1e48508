/*
 * Counts retry attempts in an atomic integer, so concurrent callers share one tally.
 */
package mqtt.retry2

import java.util.concurrent.atomic.AtomicInteger

internal class RetryCounter(private val config: SubscriptionRetryConfig): RetryPolicy {

    private val attemptCount = AtomicInteger(0)

    override fun shouldRetry(): Boolean {
        // With the default limit of 3, calls one to three return true and the fourth returns false
        // until reset.
        return attemptCount.incrementAndGet() <= config.maxRetryCount
    }

    override fun reset() {
        attemptCount.set(0)
    }
}
