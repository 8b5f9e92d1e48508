/*
 * Every logging and event method has an empty body, so tags, messages, throwables and payloads are
 * all dropped; throwable defaults to null so callers can leave it out.
 */
package com.mocklets.pluto

import androidx.annotation.Keep

@Keep
object PlutoLog {
    fun e(tag: String, strMessage: String?, throwable: Throwable? = null) {}

    fun w(tag: String, strMessage: String?, throwable: Throwable? = null) {}

    fun d(tag: String, strMessage: String?, throwable: Throwable? = null) {}

    fun i(tag: String, strMessage: String?, throwable: Throwable? = null) {}

    fun v(tag: String, strMessage: String?, throwable: Throwable? = null) {}

    fun event(tag: String, event: String, payload: HashMap<String, Any>?) {}
}
