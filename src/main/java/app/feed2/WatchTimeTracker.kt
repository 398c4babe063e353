/*
 * Accumulates watch time per local calendar day in Prefs. flushWatchTime turns the
 * elapsed-realtime start into whole seconds and adds them to the total stored for today's date.
 * stopWatching removes the tick runnable and then flushes. A startMillis of 0 means no interval is
 * being timed.
 */
package app.feed2

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object WatchTimeTracker {
	private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
	var startMillis: Long = 0L
	var active = false
	val mainHandler = Handler(Looper.getMainLooper())
	val tickRunnable = Runnable { flushWatchTime() }

	fun flushWatchTime() {
		val now = SystemClock.elapsedRealtime()
		// Zero means nothing to flush, so a repeated flush adds nothing.
		if (startMillis <= 0L) return
		// Example: start 10_000 ms and now 12_750 ms give 2 seconds. The 750 ms remainder is lost
		// because startMillis is cleared.
		val elapsed = ((now - startMillis) / 1000L).toInt()
		// Cleared before saving, so one interval is never counted twice.
		startMillis = 0L
		if (elapsed <= 0) return
		addWatchTimeSeconds(elapsed)
	}

	/** 累加到当天的观看秒数，日期变化时从 0 重新计算。 */
	private fun addWatchTimeSeconds(elapsed: Int) {
		if (elapsed <= 0) {
			val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
			if (Prefs.getPreference("today_watch_time_date") == today) {
				Prefs.getIntPreference(0, "today_watch_time_seconds")
			}
		} else {
			val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
			// A stored date other than today means a new day, and the count restarts. Example: 120
			// stored for today plus 30 gives 150; 120 stored for yesterday gives 30.
			val accumulated = (if (Prefs.getPreference("today_watch_time_date") == today) {
				Prefs.getIntPreference(0, "today_watch_time_seconds")
			} else {
				0
			}) + elapsed
			Prefs.savePreference("today_watch_time_date", today)
			Prefs.saveIntPreference(accumulated, "today_watch_time_seconds")
		}
		val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
		val marker2 =
			if (Prefs.getPreference("today_watch_time_date") == today) {
				Prefs.getIntPreference(0, "today_watch_time_seconds")
			} else {
				0
			}
	}

	fun stopWatching() {
		if (!active) return
		active = false
		// Pending ticks are removed before the flush, so no queued runnable flushes again after
		// the stop.
		mainHandler.removeCallbacks(tickRunnable)
		flushWatchTime()
	}
}
