/*
 * Sends risk events for the logged-in session on a background IO scope and skips them when logged
 * out.
 */
package app.cover

import android.util.Log
import app.cover.AppUtils.getStringPref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object RiskEventReporter2 {

    /**
     * SupervisorJob keeps one failed report from cancelling the others on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val pendingEvents = mutableSetOf<Pair<String, FooterItem>>()

    fun report(event: FooterItem) {
        if (!LoginManager.isLoggedIn()) {
            Log.i("RiskEvent", "skip event=${event.code}: logged out")
            return
        }
        val token = getStringPref("Token")
        val eventKey = token to event
        // Emulator and root events are reported only once per token
        val isDeviceRiskEvent = event == FooterItem.EMULATOR || event == FooterItem.ROOT

        // The first emulator or root event for a token adds its key and is sent, and a repeat
        // returns. A new token after logging in again sends it once more, while other events are
        // sent every time.
        if (isDeviceRiskEvent) {
            synchronized(pendingEvents) {
                if (!pendingEvents.add(eventKey)) return
            }
        }

        scope.launch { RiskEventReporter(token, event, isDeviceRiskEvent, eventKey).report() }
    }
}
