/*
 * Adds up elapsed real time across running spans and formats the total as text. startedAt is zero
 * whenever the timer is not running, and accumulatedMs grows only when pause() closes a span.
 */
package app.cover;

import android.os.SystemClock;

public final class ElapsedTimer {
    public long accumulatedMs;

    public long startedAt;

    public boolean hasPaused;

    public final void pause() {
        // Pausing an idle timer does nothing. Example: accumulatedMs 300, startedAt 1000 and clock
        // 1250 give 550, and startedAt is cleared.
        if(startedAt != 0L) {
            accumulatedMs += SystemClock.elapsedRealtime() - startedAt;
            startedAt = 0L;
            hasPaused = true;
        }
    }

    @Override
    public String toString() {
        String unit;
        long ms;
        // Running shows the total including the live span, marked as in progress. Paused shows the
        // stored total. Never paused and not running shows a not-run label.
        if(startedAt != 0L) {
            ms = accumulatedMs + (SystemClock.elapsedRealtime() - startedAt);
            unit = ms + "ms(进行中)";
        }
        else if(hasPaused) {
            unit = accumulatedMs + "ms";
        }
        else {
            unit = "未执行";
        }
        return unit;
    }
}
