/*
 * Uploads queued exposure records in batches from a single loop that waits on a conflated signal
 * channel. The loop reads the pending records for the current user, sends them with a timeout, and
 * deletes them only when the server accepts every record. Failures set a backoff that grows with
 * each consecutive failure or honors Retry-After, and a delayed re-signal retries the upload.
 * Activity lifecycle callbacks track whether any activity is started, and they signal a flush when
 * the app enters or leaves the foreground. The queue must be initialized and running set before
 * any signal can take effect.
 */
package app.exposure

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.talvatro.tianju.network.bean.BaseResponse
import com.talvatro.tianju.network.bean.SeriesExposureBatchResult
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.HttpException
import app.cover.AppUtils

object ExposureFlushManager : Application.ActivityLifecycleCallbacks {

    /**
     * The SupervisorJob keeps one failed retry coroutine from cancelling the others launched here.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    lateinit var queue: ExposureDatabaseHelper
    @Volatile var running = false
    @Volatile var inForeground = false
    private val idPattern = Regex("[a-zA-Z0-9_-]{0,128}")
    /**
     * CONFLATED merges any number of signals sent during an upload into one pending trigger.
     */
    private val flushSignal = Channel<Unit>(Channel.CONFLATED)

    /** Exposures are sent only while the flush loop runs. */
    val enabled: Boolean get() = running

    /** The scene keys exposures are sent for. */
    val scenePattern: Regex get() = idPattern
    /**
     * When this set empties, no activity is started and the app counts as being in the background.
     */
    private val startedActivities = mutableSetOf<Activity>()

    /**
     * Runs until its coroutine is cancelled. It must run in exactly one coroutine, because the
     * retry and backoff state lives in its locals.
     */
    suspend fun flushPending() {
        var retryCount = 0
        var blockedAt = 0L
        var blockedUntilMs = 0L
        for (triggerBatch in flushSignal) {
            // At least 5 s between uploads, and never before the current backoff ends
            val waitMs = maxOf(blockedAt + 5_000L, blockedUntilMs) - SystemClock.elapsedRealtime()
            if (waitMs > 0) delay(waitMs)
            var failedError: Exception? = null
            try {
            // The owner key joins a fixed prefix with the stored user id, so each user's queue is
            // read separately.
            val owner = "https://api.streamhub.example/|" + AppUtils.getString("useId")
            val records = queue.queryPendingRecords(owner)
            if (records.isNotEmpty()) {
                blockedAt = SystemClock.elapsedRealtime()
                // A timeout yields null, which fails the check below like any other rejection.
                val result: BaseResponse<SeriesExposureBatchResult>? = withTimeoutOrNull(20_000L) {
                    UploadBatchLambda(records)()
                }
                val resp = result?.data
                val ok = result != null && (result.code == 0 || result.code == 200) && resp != null &&
                        resp.totalCount == records.size && resp.acceptedCount == records.size
                // Any shortfall throws, so the records stay queued and the failure path runs.
                if (!ok) error("batch not fully accepted")
                queue.deleteRecords(records)
                retryCount = 0
                blockedUntilMs = 0L
                // More records left to send, or the app went to the background: flush again
                if (queue.countExposures(owner) >= 30L || !inForeground) {
                    signalFlush()
                }
            }
            } catch (cause: CancellationException) {
                // Rethrowing lets cancelling the scope end the loop instead of counting as a
                // failed upload.
                throw cause
            } catch (error: Exception) {
                failedError = error
            }
            val failed = failedError != null
            if (failed) {
                // The capped count limits the exponent. Attempt 1 waits 5 s plus up to 3 s of
                // jitter, and attempt 7 gives 320 s, clamped to 300 s.
                retryCount = (retryCount + 1).coerceAtMost(7)
                val jitterMs = ((1L shl (retryCount - 1)) * 5_000L).coerceAtMost(300_000L) +
                    Random.nextLong(0L, 3_001L)
                // Retry-After is either a number of seconds or an HTTP date
                val retryAfterMs = (failedError as? HttpException)?.response()?.headers()?.get("Retry-After")?.let { value ->
                    value.toLongOrNull()?.coerceIn(0, Long.MAX_VALUE / 1_000L)?.times(1_000L)
                        ?: runCatching {
                            // An unparsable date falls through getOrElse to 0, leaving only the
                            // jittered backoff.
                            val retryAt = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
                                .parse(value)?.time ?: 0L
                            (retryAt - System.currentTimeMillis()).coerceAtLeast(0)
                        }.getOrElse { 0L }
                } ?: 0L
                val backoffMs = maxOf(jitterMs, retryAfterMs)
                // The wait at the loop head reads this value, so an earlier signal still cannot
                // upload before the backoff ends.
                blockedUntilMs = SystemClock.elapsedRealtime() + backoffMs
                scope.launch {
                    delay(backoffMs)
                    signalFlush()
                }
            }
        }
    }

    fun signalFlush() {
        // If the loop is not running, the signal is dropped, and trySend never suspends the
        // caller.
        if (running) flushSignal.trySend(Unit)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities += activity
        if (!inForeground) {
            inForeground = true
            signalFlush()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities -= activity
        // A configuration change, such as a rotation, stops and restarts the activity without
        // moving the app to the background.
        if (startedActivities.isEmpty() && !activity.isChangingConfigurations) {
            inForeground = false
            signalFlush()
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // A destroyed activity is removed even if it was never stopped, so the set does not hold
        // on to it.
        startedActivities -= activity
    }
}
