/*
 * Contract for deciding whether another attempt may run, with reset inherited from Resettable.
 */
package mqtt.retry2

import policy.Resettable

interface RetryPolicy : Resettable {
    fun shouldRetry(): Boolean
}
