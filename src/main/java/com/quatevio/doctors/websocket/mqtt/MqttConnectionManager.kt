package com.quatevio.doctors.websocket.mqtt

import app.transform.Transformer

/**
 * Holder of the MQTT connection's authenticator type.
 */
object MqttConnectionManager {

    /**
     * Rewrites the connect options before each connection (MqttV3Configuration takes it as its
     * authenticator).
     */
    interface MqttAuthenticator : Transformer
}
