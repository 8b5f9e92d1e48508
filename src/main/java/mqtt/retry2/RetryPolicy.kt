package mqtt.retry2

import common.Resettable

/**
 * In RetryCounter each shouldRetry call uses up one attempt; reset starts the count again.
 */
internal interface RetryPolicy : Resettable {
    fun shouldRetry(): Boolean
}
