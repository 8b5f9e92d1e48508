/*
 * Exception carrying another thread's stack trace; threadStateMap is always empty.
 */
package com.mocklets.pluto.modules.exceptions

import androidx.annotation.Keep

@Keep
class ANRException(thread: Thread) : Exception("ANR detected in Pluto-No-Op") {
    val threadStateMap: String = ""

    init {
        // Uses the given thread's stack, not the stack of the thread building this exception.
        stackTrace = thread.stackTrace
    }
}
