package com.quatevio.doctors.websocket.mqtt

import android.content.Context
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The TLS settings of the MQTT connection (MqttWrapper.connect puts them into the connect
 * options): the platform's trusted certificates and a TLS socket factory over them. Made once by
 * init, then read through getInstance.
 */
class MqttSslProvider private constructor() {

    private val trustManager: X509TrustManager?
    private val sslSocketFactory: SSLSocketFactory?

    init {
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().firstOrNull()
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, arrayOf(trustManager), null)
        sslSocketFactory = sslContext.socketFactory
    }

    fun getSslSocketFactory(): SSLSocketFactory? = sslSocketFactory

    fun getTrustManager(): X509TrustManager? = trustManager

    companion object {
        @Volatile
        private var instance: MqttSslProvider? = null

        @Synchronized
        fun init(context: Context) {
            if (instance == null) {
                instance = MqttSslProvider()
            }
        }

        fun getInstance(): MqttSslProvider =
            instance ?: throw IllegalStateException("MqttSslProvider.init has not been called")
    }
}
