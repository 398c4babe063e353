/*
 * Entry point for risk events. It checks login, builds a token-and-event key and launches
 * reportEventJob on an IO scope, where SupervisorJob keeps one failed report from cancelling
 * others.
 */
package app.feed2

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object RiskEventReporter {
	val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
	/**
	 * Guarded by synchronizing on the set itself, here and in reportEventJob. Keys remain after a
	 * successful report, so EMULATOR and ROOT go out once per token.
	 */
	val pendingKeys = mutableSetOf<Pair<String?, EventType>>()

	fun report(event: EventType) {
		if (!SessionManager.isLoggedIn()) {
			Log.i("RiskEvent", "skip event=" + event.code + ": logged out")
			return
		}
		val token = Prefs.getPreference("Token")
		val key = token to event
		// 模拟器、Root 事件按 Token 去重；上报失败时移除，以便再次上报
		val dedupe = event == EventType.EMULATOR || event == EventType.ROOT
		if (dedupe) {
			synchronized(pendingKeys) {
				// A key already present means this token's event is in flight or already sent.
				if (!pendingKeys.add(key)) return
			}
		}
		scope.launch { reportEventJob(token, event, dedupe, key) }
	}
}
