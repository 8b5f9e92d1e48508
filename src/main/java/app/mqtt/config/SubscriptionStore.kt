/*
 * Choices for where subscriptions are kept; ExperimentConfigs defaults to PERSISTABLE.
 */
package app.mqtt.config

enum class SubscriptionStore {
    IN_MEMORY,
    PERSISTABLE,
    PERSISTABLE_V2,
}
