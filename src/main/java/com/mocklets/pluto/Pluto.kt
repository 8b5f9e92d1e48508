/*
 * Every method has an empty body, so setup calls take their arguments and do nothing.
 */
package com.mocklets.pluto

import android.content.Context
import androidx.annotation.Keep
import com.mocklets.pluto.modules.exceptions.ANRListener

@Keep
object Pluto {
    fun initialize(context: Context) {}

    fun setAppProperties(properties: HashMap<String, String>) {}

    fun setExceptionHandler(uncaughtExceptionHandler: Thread.UncaughtExceptionHandler) {}

    fun setANRListener(listener: ANRListener) {}
}
