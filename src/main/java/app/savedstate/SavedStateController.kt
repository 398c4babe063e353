/*
 * Attaches itself once to an owner's lifecycle. attach runs the restore callback, then registers a
 * LifecycleForwarder that keeps startedSignal true between ON_START and ON_STOP.
 */
package app.savedstate

import android.os.Bundle
import androidx.arch.core.internal.SafeIterableMap
import androidx.lifecycle.Lifecycle
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryOwner

class SavedStateController(
    val owner: SavedStateRegistryOwner,
    onRestoreCallback: () -> Unit
) {
    var keepStateAtEndOfStream = false
    var isEligibleForStartDiscarding = false
    var startedSignal = true
    val onRestoreCallback: Function0<*> = onRestoreCallback
    val keepStateCallbacks = SafeIterableMap<String, SavedStateRegistry.SavedStateProvider>()
    val playStateChecks = LinkedHashMap<Any, Any>()
    var resetSelectedBackgroundState: Bundle? = null

    /**
     * Must be called while the owner is still INITIALIZED, and only once.
     * isEligibleForStartDiscarding is set only after the callback and the observer registration
     * finish, so a callback that throws leaves it false.
     */
    fun attach() {
        val lifecycle = owner.lifecycle
        // 断言非法阶段
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED) {
            throw IllegalStateException("Restarter must be created only during owner's initialization stage".toString())
        }
        if (isEligibleForStartDiscarding) {
            throw IllegalStateException("SavedStateRegistry was already attached.".toString())
        }
        // 触发 attach 回调
        onRestoreCallback.invoke()
        // 监听生命周期更新 startedSignal
        lifecycle.addObserver(LifecycleForwarder(this, 0))
        isEligibleForStartDiscarding = true
    }
}
