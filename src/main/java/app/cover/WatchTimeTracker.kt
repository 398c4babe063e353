/*
 * Adds up today's watch time in preferences. A timing start is stored as an elapsedRealtime value,
 * and a flush from stopTiming or the posted timeout adds the whole seconds since that start to the
 * stored day total. The total starts again from zero when the stored date is not today.
 */
package app.cover

import android.os.Handler
import app.cover.AppUtils.getIntPref
import app.cover.AppUtils.getStringPref
import app.cover.AppUtils.putIntPref
import app.cover.AppUtils.putStringPref
import android.os.Looper
import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object WatchTimeTracker {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private const val KEY_DATE = "today_watch_time_date"
    private const val KEY_SECONDS = "today_watch_time_seconds"

    val handler = Handler(Looper.getMainLooper())
    /**
     * Zero means no timing start. flushWatchTime resets it, so a second flush adds nothing.
     */
    var startElapsed = 0L
    var isTiming = false

    val timeoutRunnable = Runnable { flushWatchTime() }

    fun flushWatchTime() {
        if (startElapsed <= 0L) {
            return
        }
        // Counts whole seconds only, so 2,500 ms adds 2. Under 1,000 ms gives 0 and nothing is
        // stored, and because startElapsed is already reset, that time is dropped.
        val durationSeconds = ((SystemClock.elapsedRealtime() - startElapsed) / 1_000L).toInt()
        startElapsed = 0L
        if (durationSeconds <= 0) {
            return
        }
        persistWatchTime(durationSeconds)
        todayWatchSeconds()
    }

    private fun persistWatchTime(seconds: Int): Int {
        if (seconds <= 0) {
            return todayWatchSeconds()
        }
        val watchDate = today()
        val storedDate = getStringPref(KEY_DATE)
        // Seconds stored for another day are discarded
        val baseSeconds = if (storedDate == watchDate) {
            getIntPref(0, KEY_SECONDS)
        } else {
            0
        }
        val totalSeconds = baseSeconds + seconds
        putStringPref(KEY_DATE, watchDate)
        putIntPref(totalSeconds, KEY_SECONDS)
        return totalSeconds
    }

    private fun todayWatchSeconds(): Int =
        if (getStringPref(KEY_DATE) == today()) getIntPref(0, KEY_SECONDS) else 0

    /**
     * Formats the local date in the default locale as the key stored with the total.
     */
    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    fun stopTiming() {
        if (!isTiming) return

        isTiming = false
        // Removes the pending timeout before flushing, so it does not fire after timing stops.
        handler.removeCallbacks(timeoutRunnable)
        flushWatchTime()
    }
}
