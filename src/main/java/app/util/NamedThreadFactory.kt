/*
 * Makes non-daemon threads named from a prefix and a running count, at one below maximum priority.
 */
package app.util

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(val namePrefix: String) : ThreadFactory {
    val daemon = false
    private val threadCount = AtomicInteger(1)

    override fun newThread(runnable: Runnable): Thread {
        // The count starts at 1, so prefix "io" gives "io-1", then "io-2".
        val threadNumber = threadCount.getAndIncrement()
        val thread = Thread(runnable)
        thread.name = namePrefix + "-" + threadNumber
        thread.isDaemon = daemon
        thread.priority = Thread.MAX_PRIORITY - 1
        return thread
    }
}
