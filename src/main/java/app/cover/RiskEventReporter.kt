/*
 * Sends one risk event to the server, but only while the session that queued it is still current.
 * On any failure it can drop the event's dedupe key from RiskEventReporter2's pending map.
 */
package app.cover

import android.util.Log
import app.api.ApiClient
import com.talvatro.tianju.network.param.RiskEventParam
import java.util.concurrent.CancellationException

class RiskEventReporter(
    private val token: String,
    private val event: FooterItem,
    private val removeOnFailure: Boolean,
    private val dedupeKey: Pair<String, FooterItem>,
) {
    suspend fun report() {
        try {
            // Skip if the user logged out or switched accounts in the meantime.
            if (!LoginManager.isLoggedIn() || AppUtils.getStringPref("Token") != token) {
                Log.i(TAG, "skip event=${event.value}: session changed")
                return
            }
            Log.i(TAG, "report start event=${event.value}")
            val response = ApiClient.service().reportRiskEvent(RiskEventParam(event.value))
            Log.i(TAG, "report result event=${event.value} code=${response.code}")
            // error() turns a non-200 code into an exception, so a rejected report takes the same
            // failure path as a network error.
            if (response.code != 200) error(response.msg)
        } catch (e: CancellationException) {
            // Rethrown so the calling coroutine still stops; the generic catch below would
            // otherwise swallow cancellation.
            throw e
        } catch (e: Exception) {
            // Locks on the shared map itself, so this removal cannot interleave with other code
            // that synchronizes on it.
            if (removeOnFailure) synchronized(RiskEventReporter2.pendingEvents) { RiskEventReporter2.pendingEvents.remove(dedupeKey) }
            Log.w(TAG, "report failed event=${event.value}", e)
        }
    }

    companion object {
        /** Logcat tag. */
        const val TAG = "RiskEvent"

        /** Reports a risk event once logged in; see RiskEventReporter2. */
        fun report(event: FooterItem) = RiskEventReporter2.report(event)
    }
}
