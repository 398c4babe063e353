/*
 * Turns lifecycle events into calls on one of two targets, chosen by type. Type 0 keeps a
 * SavedStateController's startedSignal in step with start and stop, and any other type drives an
 * ItemPrefetchTrigger. The target must match the type, or the cast throws ClassCastException.
 */
package app.savedstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.series.ui.ItemPrefetchTrigger

class LifecycleForwarder(
    val target: Any,
    val type: Int
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (type) {
            // 0: 对应 SavedStateController 的逻辑
            0 -> {
                val controller = target as SavedStateController
                if (event == Lifecycle.Event.ON_START) {
                    controller.startedSignal = true
                } else if (event == Lifecycle.Event.ON_STOP) {
                    controller.startedSignal = false
                }
            }

            else -> {
                val trigger = target as ItemPrefetchTrigger
                // Prefetch starts on resume and is cancelled on pause, stop or destroy; create and
                // start leave it alone.
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        trigger.start()
                    }

                    Lifecycle.Event.ON_PAUSE,
                    Lifecycle.Event.ON_STOP,
                    Lifecycle.Event.ON_DESTROY -> {
                        trigger.cancelPending()
                    }

                    else -> {}
                }
            }
        }
    }
}
