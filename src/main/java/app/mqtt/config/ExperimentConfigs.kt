/*
 * Holds tunable MQTT client settings as an immutable data class; every field has a default, so
 * callers set only what differs and can derive variants with copy.
 */
package app.mqtt.config

data class ExperimentConfigs(
    val subscriptionStore: SubscriptionStore = SubscriptionStore.PERSISTABLE,
    val adaptiveKeepAliveConfig: AdaptiveKeepAliveConfig? = null,
    val activityCheckIntervalSeconds: Int = 62,
    val inactivityTimeoutSeconds: Int = 60,
    val connectPacketTimeoutSeconds: Int = 60,
    val policyResetTimeSeconds: Int = 300,
    val incomingMessagesTTLSecs: Long = 360,
    val incomingMessagesCleanupIntervalSecs: Long = 60,
    val shouldUseNewSSLFlow: Boolean = false,
    val maxInflightMessagesLimit: Int = 100,
)
