/*
 * Bundles the policies and collaborators an MQTT v3 connection is configured with into one
 * immutable data class. The primary constructor takes every piece explicitly. The secondary
 * constructor needs only the app-specific collaborators and builds fresh default retry and timeout
 * policies itself. As a data class, it gets value equality and copy, so a caller can start from
 * the defaults and replace a single policy.
 */
package mqtt.config

import app.mqtt.MqttInterceptor
import app.mqtt.config.ExperimentConfigs
import app.mqtt.config.PersistenceOptions
import app.transform.Transformer
import app.transport.Transport
import com.quatevio.doctors.websocket.mqtt.MqttConnectionManager
import com.quatevio.doctors.websocket.mqtt.MqttLogger
import m5.a_2 as Logger
import mqtt.retry.ConnectRetryTimeConfig
import mqtt.retry.ConnectRetryTimePolicy
import mqtt.retry.ExponentialBackoffPolicy
import mqtt.retry2.RetryCounter
import mqtt.retry2.RetryPolicy
import mqtt.retry2.SubscriptionRetryConfig
import ping.MqttPingSender
import timeout.ConnectTimeout
import timeout.ConnectTimeoutConfig
import timeout.TimeoutControl

/**
 * The secondary constructor gives subscription and unsubscription separate RetryCounter instances,
 * sets wakeLockTimeout to 0 and leaves authFailureHandler null. Its ExponentialBackoffPolicy uses
 * the ConnectRetryTimeConfig defaults. So the first ten calls with enabled false each return 5 +
 * nextInt(15) + 1, which is 6 to 20, and later calls double the previous value up to a cap of 180.
 * The private interceptors field refers to the same list as mqttInterceptorList.
 */
data class MqttV3Configuration(
    val connectRetryTimePolicy: ConnectRetryTimePolicy,
    val connectTimeoutPolicy: TimeoutControl,
    val subscriptionRetryPolicy: RetryPolicy,
    val unsubscriptionRetryPolicy: RetryPolicy,
    val wakeLockTimeout: Int,
    val logger: Logger,
    val authenticator: Transformer,
    val authFailureHandler: Any? = null,
    val pingSender: Transport,
    val mqttInterceptorList: List<MqttInterceptor>,
    val persistenceOptions: PersistenceOptions,
    val experimentConfigs: ExperimentConfigs
) {
    // Interceptor list kept for internal use
    private val interceptors = mqttInterceptorList

    // Secondary constructor with default values
    constructor(
        mqttLogger: MqttLogger,
        transformer: MqttConnectionManager.MqttAuthenticator,
        pingSender: MqttPingSender,
        mqttInterceptors: List<MqttInterceptor>,
        persistenceOptions: PersistenceOptions.PahoPersistenceOptions,
        experimentConfigs: ExperimentConfigs
    ) : this(
        connectRetryTimePolicy = ExponentialBackoffPolicy(config = ConnectRetryTimeConfig()),
        connectTimeoutPolicy = ConnectTimeout(config = ConnectTimeoutConfig()),
        subscriptionRetryPolicy = RetryCounter(config = SubscriptionRetryConfig()),
        unsubscriptionRetryPolicy = RetryCounter(config = SubscriptionRetryConfig()),
        wakeLockTimeout = 0,
        logger = mqttLogger,
        authenticator = transformer,
        pingSender = pingSender,
        mqttInterceptorList = mqttInterceptors,
        persistenceOptions = persistenceOptions,
        experimentConfigs = experimentConfigs
    )
}
