/*
 * Keeps the shared state of a stage-progress timer: the stage list and index, a progress clock, a
 * key built from the login token and date, a pending load job and the owners to notify.
 * StageTicker reads and rewrites these fields on the main looper. removeOwner halts the ticker
 * once the last owner leaves.
 */
package app.cover

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner
import com.talvatro.tianju.network.bean.WatchStagesBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import timing.StageProgress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StageState {
    val progress = StageProgress().apply { durationMillis = 15_000L }
    /**
     * SupervisorJob keeps one failed load from cancelling the scope.
     */
    val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val owners = LinkedHashMap<LifecycleOwner, Any>()
    val handler = Handler(Looper.getMainLooper())
    var key = ""
    var loading = false
    var stages: List<WatchStagesBean> = emptyList()
    var stageIndex = 0
    var retryAtMillis = 0L
    var stage: WatchStagesBean? = null
    var job: Job? = null
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    var lastTimeMillis = 0L
    var timeText = ""
    val ticker = StageTicker()

    /** The loader's name for the stages-loaded flag, which the ticker reads as loading. */
    var loaded: Boolean
        get() = loading
        set(value) {
            loading = value
        }

    /** Makes the stage at stageIndex current and rescales the progress to its duration. */
    fun applyStage() {
        stage = stages.getOrNull(stageIndex)
        updateStageDuration()
    }

    // Rescales the progress to the target duration of the current stage
    fun updateStageDuration() {
        val current = stages.getOrNull(stageIndex)
        if (current != null) {
            // Keeps the elapsed fraction across a duration change: 6000 of 15000 ms becomes 12000
            // of a 30 s target, and time past the old duration carries over, so 18000 of 15000
            // gives 30000 + 3000 = 33000; a target of zero or less fails require.
            val targetMillis = current.targetSeconds * 1000L
            val points = current.pointsNum.coerceAtLeast(0)
            require(targetMillis > 0L && targetMillis <= 9223372036854774907L)
            require(points >= 0)
            val elapsed = progress.elapsedMillis.coerceAtMost(progress.durationMillis).toDouble()
            val previousDuration = progress.durationMillis
            val overflow = (progress.elapsedMillis - previousDuration).coerceAtLeast(0L)
            progress.durationMillis = targetMillis
            progress.elapsedMillis = (elapsed / previousDuration * targetMillis).toLong() + overflow
        } else {
            // Without a stage, elapsed time resets while the duration stays as it was.
            progress.elapsedMillis = 0L
        }
    }

    fun dispatchUpdates() {
        // Iterates a copy so callbacks may add or remove owners; values that are not no-argument
        // functions are skipped.
        val iterator = owners.values.toList().iterator()
        while (iterator.hasNext()) {
            // Each owner's value is its update callback.
            (iterator.next() as? () -> Unit)?.invoke()
        }
    }

    fun removeOwner(owner: LifecycleOwner) {
        owners.remove(owner)
        if (owners.isEmpty()) {
            // With no owners left, pending ticks are dropped and progress is advanced once to now.
            handler.removeCallbacks(ticker)
            progress.tick(SystemClock.elapsedRealtime())
        }
    }

    fun buildToken(): String {
        if (!LoginManager.isLoggedIn()) {
            // Logged out yields an empty key, for which the ticker starts no load.
            return ""
        }
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // The date text is reformatted at most once per second of elapsed realtime, and on the
        // first call since lastTimeMillis starts at 0.
        if (elapsedRealtime >= lastTimeMillis) {
            timeText = dateFormat.format(Date())
            lastTimeMillis = elapsedRealtime + 1000L
        }
        return AppUtils.getStringPref("Token") + timeText
    }
}
