/*
 * Reports series cover images that stay at least half on screen for a second, queuing at most one
 * exposure record per series id in each resumed session. While resumed, the tracker reposts itself
 * on the main handler every 200 ms. Each run walks the view tree from rootView, stores first-seen
 * times in firstSeen and drops entries for covers that are no longer visible. Pausing stops the
 * loop and signals the flush manager.
 */
package app.exposure

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import kotlinx.coroutines.launch
import app.cover.AppUtils
import com.talvatro.tianju.R
import java.util.LinkedHashSet

class ExposureTracker(
    val rootView: View,
    val lifecycleOwner: LifecycleOwner,
    val sceneKey: String
) : DefaultLifecycleObserver, Runnable {
    /**
     * Holds the time each tag was first seen visible, together with the tag version at that
     * moment; a version change restarts the one-second wait.
     */
    val firstSeen = mutableMapOf<SeriesIdTag, CoverFetchKey>()
    val handler = Handler(Looper.getMainLooper())
    val reported = mutableSetOf<Long>()
    val visibleRect = Rect()
    var resumed = false

    /**
     * Resume starts a fresh session, so earlier reports are forgotten; removing pending callbacks
     * before posting keeps a single loop running.
     */
    override fun onResume(owner: LifecycleOwner) {
        resumed = true
        reported.clear()
        firstSeen.clear()
        handler.removeCallbacks(this)
        handler.post(this)
    }

    fun traverseViews(
        view: View,
        elapsedRealtime: Long,
        visible: LinkedHashSet<SeriesIdTag>
    ) {
        // Hidden or fully transparent views are skipped together with all their children.
        if (view.visibility != View.VISIBLE || view.alpha <= 0f) return
        if (!view.getGlobalVisibleRect(visibleRect)) return

        if (view is ImageView) {
            val tag = view.getTag(R.id.series_id_tag) as? SeriesIdTag ?: return
            if (!tag.enabled) return
            if (tag.id in reported) return

            if (!view.isAttachedToWindow || view.width <= 0 || view.height <= 0) return
            // Only images that are at least half on screen count as visible
            val visibleArea = visibleRect.width().toLong() * visibleRect.height()
            val totalArea = view.width.toLong() * view.height
            // Example: a 100x200 image with 100x90 on screen gives 9000*2 = 18000 < 20000, so it
            // is not counted.
            if (visibleArea * 2 < totalArea) return

            visible.add(tag)
            val action = firstSeen[tag]
            if (action == null || action.version != tag.version) {
                firstSeen[tag] = CoverFetchKey(tag.version, elapsedRealtime)
                return
            }

            // Report once the image has stayed visible for a full second
            if (elapsedRealtime - action.timestamp >= 1000L) {
                reported.add(tag.id)
                firstSeen.remove(tag)

                val seriesId = tag.id
                val scene = sceneKey
                val now = System.currentTimeMillis()
                // A record is queued only when the manager is enabled, the id is positive and the
                // scene matches the pattern; the id is marked reported in every case.
                if (ExposureFlushManager.enabled && seriesId > 0L && ExposureFlushManager.scenePattern.matches(scene)) {
                    val userKey = "https://api.streamhub.example/|" + AppUtils.getStringPref("useId")
                    ExposureFlushManager.scope.launch { InsertExposureLambda(userKey, seriesId, scene, now)() }
                }
            }
            return
        }

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                traverseViews(view.getChildAt(i), elapsedRealtime, visible)
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        resumed = false
        handler.removeCallbacks(this)
        firstSeen.clear()

        ExposureFlushManager.signalFlush()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        resumed = false
        handler.removeCallbacks(this)
        firstSeen.clear()
        reported.clear()
        rootView.setTag(R.id.exposure_tracker_initialized, null)
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    override fun run() {
        if (!resumed) return
        val visible = LinkedHashSet<SeriesIdTag>()
        val root = rootView
        if (root.isAttachedToWindow && root.isShown && root.hasWindowFocus()) {
            traverseViews(root, SystemClock.elapsedRealtime(), visible)
        }
        // Drops the first-seen times of covers not found visible in this pass, so leaving the
        // screen resets the wait. When the root is not shown or lacks window focus, every wait is
        // reset.
        firstSeen.keys.retainAll(visible)
        handler.postDelayed(this, 200L)
    }

    companion object {
        /** The listener that bumps a cover tag's version on detach, shared by all covers. */
        val attachListener: ViewAttachListener get() = SensorsTracker.detachListener
    }
}
