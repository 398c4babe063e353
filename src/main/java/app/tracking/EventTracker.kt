/*
 * Hands a value and target to G_2.i as a TrackingTask on a shared IO-dispatched scope. Blank
 * input, a logged-out session, or a value equal to the last one sent are dropped.
 */
package app.tracking

import S5.G_2
import app.cover.LoginManager as SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object EventTracker {

    var lastValue: String? = null
    var lastTimeMillis: Long = 0
    val scope = CoroutineScope(G_2.a() + Dispatchers.IO)

    fun track(value: String?, target: String?) {
        if (value.isNullOrBlank() || target.isNullOrBlank()) return
        if (!SessionManager.isLoggedIn()) return

        if (value == lastValue) return

        lastValue = value
        lastTimeMillis = System.currentTimeMillis()

        G_2.i(scope, null, null, TrackingTask(value, 0, target, null), 3)
    }
}
