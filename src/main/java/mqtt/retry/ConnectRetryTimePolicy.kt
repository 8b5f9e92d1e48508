/*
 * Contract for choosing the next reconnect wait, with reset support.
 */
package mqtt.retry

import policy.Resettable

interface ConnectRetryTimePolicy : Resettable{
    fun nextRetryTime(
        enabled: Boolean
    ): Int
}
