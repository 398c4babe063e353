/*
 * Function object that accepts a Throwable and reads SystemClock.elapsedRealtime when invoked.
 */
package app.api

import android.os.SystemClock

internal object ErrorLogLambda : (Throwable) -> Unit {
    override fun invoke(ex: Throwable) {
        val endTime = SystemClock.elapsedRealtime()
    }
}
