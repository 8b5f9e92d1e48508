/*
 * Implements m5.a_2 by forwarding each message to New Relic's LogInstrumentation, at error level
 * for a and b and at debug, info or warning level for c, d and e. The tag argument is ignored, so
 * every entry is written under MqttWrapper.TAG. MqttWrapper hands an instance to both its client
 * setup and its courier setup.
 */
package com.quatevio.doctors.websocket.mqtt

import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation

@Instrumented
class MqttLogger : m5.a_2 {

    override fun a(tag: String?, message: String) {
        // error level
        LogInstrumentation.e(MqttWrapper.TAG, message)
    }

    override fun b(tag: String?, message: String?, throwable: Throwable) {
        // error level
        LogInstrumentation.e(MqttWrapper.TAG, "$message $throwable")
    }

    override fun c(tag: String?, message: String) {
        // debug level
        LogInstrumentation.d(MqttWrapper.TAG, message)
    }

    override fun d(message: String) {
        // info level
        LogInstrumentation.i(MqttWrapper.TAG, message)
    }

    override fun e(message: String) {
        // warning level
        LogInstrumentation.w(MqttWrapper.TAG, message)
    }
}
