/*
 * Keeps one process-wide MQTT client and CourierService for the current doctor and routes the
 * messages they receive into RestAPIUtils.handleSocketMessage. initialize must run first: it sets
 * clientId and subscriptionTopic, builds the client and courier once, then connects and
 * subscribes. connect and subscribe2 assume both lateinit fields are set, while disconnect and
 * isConnected check this themselves.
 */
package com.quatevio.doctors.websocket.mqtt

import android.text.TextUtils
import com.quatevio.doctors.common.AppAnalyticsEvents
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.network.BaseUrls
import com.quatevio.doctors.network.RestAPIUtils
import com.gojek.courier.Message
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import app.device.info.DeviceInfo

@Instrumented
object MqttWrapper {

  private const val MQTT_HOSTNAME = "broker.example"

  private var clientId: String = ""
  private var subscriptionTopic: String = ""

  private lateinit var mqttClient: t5.e_2
  private lateinit var courierService: CourierService

  const val TAG = "MqttWrapperV2"

  private val eventListener = object : i6.a_2 {
    override fun a(mqttEvent: i6.b) {
      HashMap<String?, Any?>().put("mqttEventInfo", "Received event: $mqttEvent")
      LogInstrumentation.d(TAG, "Received event: $mqttEvent")
    }
  }

  /**
   * Builds an n6.b from the fixed broker host on port 443 with the ssl scheme, this client id and
   * MqttSslProvider's socket factory and trust manager, then subscribes the courier service to the
   * current topic, logging each CourierMessage.
   */
  private fun connect(clientId: String) {
    HashMap<String?, Any?>().apply {
      put("clientId", clientId)
      put("serverHost", MQTT_HOSTNAME)
      put("serverPort", 443)
      put("serverScheme", "ssl")
    }
    MqttSslProvider.init(ApplicationValues.appContext)
    val sslSocketFactory = MqttSslProvider.getInstance().getSslSocketFactory()
    val trustManager = MqttSslProvider.getInstance().getTrustManager()

    val connectMessage = n6.b(n6.b.a_2().apply {
      s(listOf(BaseUrls.mqtt(n6.e_2(MQTT_HOSTNAME, 443, "ssl"))))
      b(clientId)
      u(clientId)

      val deviceIMEI = DeviceInfo.getEncIMEI(ApplicationValues.appContext)
      r(deviceIMEI)

      q(n6.a_2(30, false))
      a(false)
      t(sslSocketFactory!!, trustManager!!)
    })

    mqttClient.h(connectMessage)

    // Subscribe to a topic
    courierService.subscribe(subscriptionTopic).subscribe {
      LogInstrumentation.d(TAG, it.toString())
    }
  }

  fun disconnect() {
    if (!::mqttClient.isInitialized) return
    HashMap<String?, Any?>().apply {
      put("clientId", clientId)
      put("serverHost", MQTT_HOSTNAME)
      put("serverPort", 443)
      put("serverScheme", "ssl")
    }
    mqttClient.i(false)
  }

  fun getSubscriptionTopic(): String {
    return subscriptionTopic
  }

  /**
   * The lock makes concurrent calls run one after another; an empty or null doctor id returns at
   * once and leaves all state unchanged.
   */
  @JvmStatic
  @Synchronized
  fun initialize() {
    try {
      if (TextUtils.isEmpty(ApplicationValues.currentDoctor.id)) {
        return
      }
      val id = ApplicationValues.currentDoctor.id
      clientId = "doc_$id"
      // For id "42" this gives clientId "doc_42" and topic "/topic/doctor/42/subscribe".
      subscriptionTopic = "/topic/doctor/${ApplicationValues.currentDoctor.id}/subscribe"
      if (!::mqttClient.isInitialized) {
        // Create an MQTT client
        val mqttConfiguration = v5.a_2(
          MqttLogger(),
          object : s5.a_2 {
            // Rebuilds each envelope from its own builder with r set to the current
            // DeviceInfo.getEncIMEI value.
            override fun a(messageEnvelope: n6.b): n6.b {
              return n6.b(n6.b.a_2(messageEnvelope).apply {
                val deviceIMEI = DeviceInfo.getEncIMEI(ApplicationValues.appContext)
                r(deviceIMEI)
              })
            }
          },
          i7.f_2.a(ApplicationValues.appContext, i7.e_2(0)),
          emptyList(),
          u5.b.a_2(1000, false),
          u5.a_2(30, 45, 60L, 10L, true, 563),
        )

        mqttClient = z5.b.a(ApplicationValues.appContext, mqttConfiguration)
        mqttClient.d(eventListener)

        // Create a courier
        val config = e5.a_2.a_3(
          mqttClient,
          listOf(o5.c_2()),
          listOf(n5.b(0)),
          MqttLogger()
        )

        courierService = e5.a_2(config).a(CourierService::class.java) as CourierService
        connect(clientId)
        subscribe2()
      } else {
        // The earlier client is reused: if not connected it reconnects with the new clientId,
        // otherwise only the subscription repeats.
        if (!MqttWrapper.isConnected()) {
          connect(clientId)
          subscribe2()
        } else {
          subscribe2()
        }
      }
    } catch (exception: Exception) {
      // Any exception is only reported to AppAnalyticsEvents, so callers cannot tell whether
      // initialization succeeded.
      AppAnalyticsEvents.logException(exception)
    }
  }

  fun isConnected(): Boolean {
    return if (::mqttClient.isInitialized) {
      // True only when the client reports c6.a_2.CONNECTED; false before initialize has built a
      // client.
      return mqttClient.j() == c6.a_2.CONNECTED
    } else {
      false
    }
  }

  private fun subscribe2() {
    // Passes the topic paired with e5.d.TWO, the same value the CourierService annotations use for
    // qos.
    mqttClient.b(subscriptionTopic to e5.d.TWO)
    mqttClient.a(MqttWrapper.getSubscriptionTopic(), object : b6.a_2 {
      override fun a(mqttEvent: c6.b) {
        HashMap<String?, Any?>().apply {
          put(
            "mqttMessage", String((mqttEvent.a() as Message.Bytes).a(), Charsets.UTF_8)
          )
          put("subscriptionTopic", MqttWrapper.getSubscriptionTopic())
        }

        LogInstrumentation.d(TAG, "message received")
        synchronized(MqttWrapper) {
          // The payload must be a Message.Bytes, decoded as UTF-8 and handed on with the label
          // "MqttWrapper"; the MqttWrapper lock keeps deliveries from being handled at the same
          // time.
          val mqttMessage = String((mqttEvent.a() as Message.Bytes).a(), Charsets.UTF_8)
          HashMap<String?, String?>().apply {
            put("mqttMessage", mqttMessage)
          }
          RestAPIUtils.handleSocketMessage(mqttMessage, "MqttWrapper")

        }
      }

    })
  }

}
