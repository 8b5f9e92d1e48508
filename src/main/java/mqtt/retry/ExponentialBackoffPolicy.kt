package mqtt.retry

import java.util.Random
import java.util.concurrent.atomic.AtomicInteger

class ExponentialBackoffPolicy(
    private val config: ConnectRetryTimeConfig
) : ConnectRetryTimePolicy {

    private val backoffValue = AtomicInteger(0)
    private val attemptCount = AtomicInteger(0)

    /**
     * Each of the first maxRetryCount calls draws fixed + 1..random, which is 6..20 with the
     * defaults. Later calls double the last value, capped at maxReconnectTime, for example 20, 40,
     * 80, 160, 180.
     */
    override fun nextRetryTime(enabled: Boolean): Int {
        // If enabled is true, return 0 without touching the counters
        if (enabled) return 0

        val maxRetries = config.maxRetryCount
        val fixed = config.reconnectTimeFixed
        val random = config.reconnectTimeRandom
        val max = config.maxReconnectTime
        val rand = Random()

        // Check if we should apply exponential backoff
        if (backoffValue.get() == 0 || attemptCount.get() < maxRetries) {
            backoffValue.set(fixed + rand.nextInt(random) + 1)
            attemptCount.getAndIncrement()
        } else {
            // Only multiply if we've exceeded the fixed number of retries
            backoffValue.updateAndGet { it * 2 }
        }

        // Ensure the backoff doesn't exceed the maximum value.
        if (backoffValue.get() > max) {
            backoffValue.set(max)
        } else if (backoffValue.get() == 0){
            backoffValue.set(fixed + rand.nextInt(random) + 1)
        }

        return backoffValue.get()
    }

    /**
     * Restarts the sequence; the next call draws a fresh random value again.
     */
    override fun reset() {
        backoffValue.set(0)
        attemptCount.set(0)
    }
}
