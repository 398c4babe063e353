/*
 * Sends one risk event to the server from RiskEventReporter's coroutine, dropping it if the
 * session changed after it was queued. A failure other than cancellation frees the dedupe key, so
 * the event can be reported again.
 */
package app.feed2

import android.util.Log
import com.talvatro.tianju.network.param.RiskEventParam
import app.feed.ApiClient
import java.util.concurrent.CancellationException

suspend fun reportEventJob(
	token: String?,
	event: EventType,
	dedupe: Boolean,
	key: Pair<String?, EventType>
) {
	try {
		// The token captured at queue time must still match. After logout or a token switch the
		// event is skipped and its key is kept.
		if (!SessionManager.isLoggedIn() || Prefs.getPreference("Token") != token) {
			Log.i("RiskEvent", "skip event=" + event.code + ": session changed")
			return
		}
		Log.i("RiskEvent", "report start event=" + event.code)
		val response = ApiClient.getApiService().reportRiskEvent(RiskEventParam(event.code))
		Log.i("RiskEvent", "report result event=" + event.code + " code=" + response.code)
		// A non-200 code is thrown, so it takes the same cleanup path as network errors.
		if (response.code != 200) {
			throw IllegalStateException(response.msg.toString())
		}
	} catch (e: CancellationException) {
		// Rethrown so that cancellation propagates instead of counting as a failed report.
		throw e
	} catch (e: Exception) {
		if (dedupe) {
			synchronized(RiskEventReporter.pendingKeys) {
				RiskEventReporter.pendingKeys.remove(key)
			}
		}
		Log.w("RiskEvent", "report failed event=" + event.code, e)
	}
}
