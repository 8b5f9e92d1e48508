/*
 * Adds a one-call conversion from `MqttInterceptor` to `WireInterceptor`.
 */
package app.mqtt

import app.protocol.WireInterceptor

fun MqttInterceptor.toWireInterceptor(): WireInterceptor = WireInterceptorAdapter(this)
