/*
 * Declares topic-based messaging calls for MqttWrapper, which gets an implementation from e5.a_2.
 * Each name given to c_2 fills the matching {id} or {topic} placeholder in the annotation, and
 * receive and subscribe return an RxJava Observable of CourierMessage.
 */
package com.quatevio.doctors.websocket.mqtt

import f5.b
import f5.c_2
import f5.d
import f5.e_2
import f5.f_2
import f5.i_2
import io.reactivex.Observable as n_2

interface CourierService {

  @d(topic = "topic/{id}/receive")
  fun receive(@c_2("id") id: String): n_2<CourierMessage>

  @e_2(topic = "topic/{id}/send", qos = e5.d.TWO)
  fun send(@c_2("id") id: String, @b courierMessage: CourierMessage)

  @f_2(topic = "{topic}", qos = e5.d.TWO)
  fun subscribe(@c_2("topic") topic: String): n_2<CourierMessage>

  @i_2(topics = ["{topic}"])
  fun unsubscribe(@c_2("topic") topic: String)

  @e_2(topic = "{topic}", qos = e5.d.TWO)
  fun publish(@c_2("topic") topic: String, @b courierMessage: CourierMessage)
}
