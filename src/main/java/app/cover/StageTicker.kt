/*
 * Runs every 100 ms on the main looper while StageState has owners: it resets state when the token
 * changes, starts one stage load when allowed, then advances progress and notifies owners.
 */
package app.cover

import android.os.SystemClock
import kotlinx.coroutines.launch

class StageTicker : Runnable {
    override fun run() {
        if (StageState.owners.isEmpty()) return
        val dateToken = StageState.buildToken()
        // A changed token, after logout or at a new date, cancels the load and clears all stage
        // state.
        if (StageState.key != dateToken) {
            StageState.job?.cancel(null)
            StageState.job = null
            StageState.key = dateToken
            StageState.loading = false
            StageState.stages = emptyList()
            StageState.stageIndex = 0
            StageState.retryAtMillis = 0L
            StageState.stage = null
            StageState.progress.elapsedMillis = 0L
        }
        // Loads only with a key, nothing in flight and the retry time passed; the key is copied
        // for the load.
        if (StageState.key.isNotEmpty() && !StageState.loading && StageState.job == null &&
            SystemClock.elapsedRealtime() >= StageState.retryAtMillis
        ) {
            val token = StageState.key
            StageState.job = StageState.scope.launch { WatchStageLoader.loadStages(token) }
        }
        StageState.progress.tick(SystemClock.elapsedRealtime())
        StageState.dispatchUpdates()
        StageState.handler.postDelayed(this, 100L)
    }
}
