package stats

import android.os.SystemClock

/** Counts the plays the feed starts and keeps when the last one started. */
object FeedPlayStats {

    /** SystemClock.elapsedRealtime() at the last start, 0 before the first. */
    @JvmStatic
    var lastPlayStartElapsed = 0L
        private set

    @JvmStatic
    var playStartCount = 0
        private set

    @JvmStatic
    fun markPlayStart() {
        lastPlayStartElapsed = SystemClock.elapsedRealtime()
        playStartCount++
    }
}
