package policy

/**
 * A policy that keeps a count or a current value and can start again from its configuration
 * (the retry, backoff and timeout policies of the MQTT connection).
 */
interface Resettable {
    fun reset()
}
