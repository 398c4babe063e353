/*
 * Attaches a restarter to its owner once. performAttach must run while the owner's lifecycle is
 * still INITIALIZED. It runs the attach callback and then registers a RestarterObserver.
 */
package app.ui.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import java.util.LinkedHashMap
import stateowner.AttachCallback
import stateowner.SavedStateOwner
import sync.StateLock

class SavedStateRestarter(
    val owner: SavedStateOwner,
    onAttach: AttachCallback
) {
    var attached = false
    var restoredState: Bundle? = null
    var restored = false
    val onAttach: () -> Any? = onAttach
    val savedStateProvider = StateLock(1)
    val providers = LinkedHashMap<String, Any?>()
    var allowRestore = true

    fun performAttach() {
        check((owner.lifecycle as LifecycleRegistry).d == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        check(!attached) { "SavedStateRegistry was already attached." }

        onAttach.invoke()

        owner.lifecycle.a(
            RestarterObserver(this, 0)
        )

        // attached is set only after the callback and the observer registration succeed, so a
        // throw there leaves a second call allowed.
        attached = true
    }
}
