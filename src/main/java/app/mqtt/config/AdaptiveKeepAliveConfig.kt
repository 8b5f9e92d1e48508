package app.mqtt.config

/**
 * Settings of the adaptive keep-alive; ExperimentConfigs leaves it null (no adaptive keep-alive).
 */
class AdaptiveKeepAliveConfig
