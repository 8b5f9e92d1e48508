package app.coroutines

import androidx.appcompat.widget.h_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.y0_2
import kotlinx.coroutines.launch

/**
 * Collection stops below minActiveState and restarts with a fresh collect on return.
 */
fun <T> LifecycleOwner.collectFlow(
    flow: y0_2<T>,
    minActiveState: Lifecycle.State,
    action: (T) -> Unit
) {
    lifecycle.coroutineScope.launch {
        lifecycle.repeatOnLifecycle(minActiveState) {
            flow.collect { action(it) }
        }
    }
}

fun LifecycleOwner.runOnUIWithDelay(
        task: h_2
) {
    // If the owner is destroyed within these 800 ms, task never runs.
    lifecycle.coroutineScope.launch {
        delay(800L)
        task.run()
    }
}
