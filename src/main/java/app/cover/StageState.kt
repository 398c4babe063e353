package app.cover

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.e_2
import com.talvatro.tianju.network.bean.WatchStagesBean
import coroutine.AppCoroutineContext
import coroutine.CoroutineScopes
import coroutine.CoroutineUtils
import coroutinescope.AppDispatchers
import coroutinescope.CoroutineScope
import support.Outlined
import timing.StageProgress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object StageState {
    /**
     * 15 s is the default duration until a stage sets its own.
     */
    val progress = StageProgress().apply { durationMillis = 15_000L }
    val scope: CoroutineScope =
        CoroutineScopes.create(CoroutineUtils.supervisorJob() + AppDispatchers.main.immediate)
    val owners = LinkedHashMap<e_2, Any>()
    val handler = Handler(Looper.getMainLooper())
    var key = ""
    var loading = false
    var stages: List<WatchStagesBean> = emptyList()
    var stageIndex = 0
    var retryAtMillis = 0L
    var stage: WatchStagesBean? = null
    var job: AppCoroutineContext? = null
    /**
     * SimpleDateFormat is not thread-safe. It is used only from buildToken.
     */
    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    var lastTimeMillis = 0L
    var timeText = ""
    val ticker = StageTicker()

    // Rescales the progress to the target duration of the current stage
    fun updateStageDuration() {
        progress.elapsedMillis = 0L
        val current = stages.getOrNull(stageIndex)
        if (current != null) {
            // targetSeconds is converted to milliseconds, so 30 becomes 30,000.
            val targetMillis = current.targetSeconds * 1000L
            val points = current.pointsNum.coerceAtLeast(0)
            require(targetMillis > 0L && targetMillis <= 9223372036854774907L)
            require(points >= 0)
            val elapsed = progress.elapsedMillis.coerceAtMost(progress.durationMillis).toDouble()
            val previousDuration = progress.durationMillis
            val overflow = (progress.elapsedMillis - previousDuration).coerceAtLeast(0L)
            progress.durationMillis = targetMillis
            // Keeps elapsed at the same fraction of the new duration and adds any excess over the
            // old duration unchanged.
            progress.elapsedMillis = (elapsed / previousDuration * targetMillis).toLong() + overflow
        }
    }

    fun dispatchUpdates() {
        val iterator = owners.values.toList().iterator()
        if (iterator.hasNext()) {
            Outlined.consume(iterator.next())
            throw NullPointerException()
        }
    }

    fun removeOwner(owner: e_2) {
        owners.remove(owner)
        // Removing the last owner stops the ticker and records one final tick.
        if (owners.isEmpty()) {
            handler.removeCallbacks(ticker)
            progress.tick(SystemClock.elapsedRealtime())
        }
    }

    fun buildToken(): String {
        // An inactive session yields an empty token, which blocks new loads in StageTicker.
        if (!SessionState.isActive()) {
            return ""
        }
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // The date text is refreshed at most once per second of elapsed realtime, so the token
        // changes with the calendar day.
        if (elapsedRealtime >= lastTimeMillis) {
            timeText = dateFormat.format(Date())
            lastTimeMillis = elapsedRealtime + 1000L
        }
        return Prefs.getString("Token") + timeText
    }
}
