/*
 * Runs work tied to a LifecycleOwner's coroutine scope on the main thread. A flow is collected
 * only while the lifecycle is at least minActiveState, and a task runs after a fixed delay.
 */
@file:JvmName("CoroutineUtilsKt")

package app.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

fun <T> LifecycleOwner.collectFlow(
    flow: Flow<T>,
    minActiveState: Lifecycle.State,
    action: (T) -> Unit
) {
    lifecycle.coroutineScope.launch {
        // Collection is cancelled when the state drops below minActiveState and restarts from
        // scratch on re-entry.
        lifecycle.repeatOnLifecycle(minActiveState) {
            flow.collect { action(it) }
        }
    }
}

fun LifecycleOwner.runOnUIWithDelay(
        task: Runnable
) {
    lifecycle.coroutineScope.launch {
        // If the lifecycle is destroyed during this wait, the scope is cancelled and the task
        // never runs.
        delay(800L)
        task.run()
    }
}
