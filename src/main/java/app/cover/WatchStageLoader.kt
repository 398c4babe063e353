/*
 * Fetches the sign-in tasks and loads the viewVideo task's watch stages into StageState. A failure
 * sets a retry time 30 seconds ahead. In either case the job is cleared and updates are sent out
 * while StageState still holds this key.
 */
package app.cover

import android.os.SystemClock
import app.api.ApiClient
import java.util.concurrent.CancellationException

object WatchStageLoader {
    suspend fun loadStages(taskKey: String) {
        try {
            val response = ApiClient.tianjuApi().getSignInTasks()
            StageState.apply {
                // The result is ignored when the stage key changed meanwhile
                if (buildToken() != taskKey) return@apply

                if (response.code != 200) {
                    // A non-200 code throws IllegalStateException with the server message, and the
                    // catch below turns it into a retry delay.
                    error(response.msg)
                }

                val task = response.data?.firstOrNull { it.taskCode == "viewVideo" }
                stages = task?.watchStages.orEmpty()
                // Picks the first incomplete stage with a positive target. For [complete,
                // incomplete 0s, incomplete 60s] that is 2, and with none left it is stages.size.
                stageIndex = (0 until stages.size)
                    .firstOrNull { !stages[it].isComplete && stages[it].targetSeconds > 0 }
                    ?: stages.size
                loaded = true
                if (stage != null && stages.getOrNull(stageIndex) == stage) {
                    stage = null
                } else {
                    stage = null
                    applyStage()
                }
            }
        } catch (err: CancellationException) {
            // Rethrown so that cancellation ends the coroutine without setting a retry time.
            throw err
        } catch (err: Exception) {
            StageState.retryAtMillis = SystemClock.elapsedRealtime() + 30_000L
            err.message
        } finally {
            if (StageState.key == taskKey) {
                StageState.job = null
                StageState.dispatchUpdates()
            }
        }
    }
}
