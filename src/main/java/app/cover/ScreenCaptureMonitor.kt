/*
 * Watches the app's started activities for screenshots, screen recording, casting to another
 * display, and emulator or rooted devices. It reports each of these through RiskEventReporter2.
 * Start and stop callbacks maintain a set of started activities. The first start registers a
 * display listener, and the stop that empties the set unregisters it and resets the recording and
 * casting state. Screenshot callbacks are per activity on API 34 and above. A single
 * screen-recording callback on API 35 and above is shared through the window manager of the
 * activity that registered it. The recording and casting flags keep the last seen state, so a
 * report fires only when one becomes active.
 */
package app.cover

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display
import android.view.WindowManager
import app.util.ScreenUtils
import java.util.concurrent.CancellationException
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object ScreenCaptureMonitor : Application.ActivityLifecycleCallbacks {
    /**
     * Must be assigned before any activity callback runs, since app reads it and lateinit throws
     * when unset.
     */
    lateinit var application: Application
    private val app: Application
        get() = application
    /**
     * SupervisorJob keeps one failed device check from cancelling the scope for later checks.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Keyed by activity so that onActivityStopped can unregister the exact callback registered at
     * start.
     */
    private val captureCallbacks = mutableMapOf<Activity, Activity.ScreenCaptureCallback>()
    private val startedActivities = mutableSetOf<Activity>()
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) = checkDisplays()

        override fun onDisplayRemoved(displayId: Int) = checkDisplays()

        override fun onDisplayChanged(displayId: Int) = checkDisplays()
    }
    private var recordingCallback: Consumer<Int>? = null
    private var windowManager: WindowManager? = null
    private var recording = false
    private var casting = false
    private var job: Job? = null
    /**
     * Cached emulator and root results: first is emulator, second is root. Set only after both
     * checks complete.
     */
    private var deviceStatus: Pair<Boolean, Boolean>? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) {
        // A repeated start for an activity already in the set returns here, so its callbacks are
        // not registered twice.
        if (!startedActivities.add(activity)) return
        if (Build.VERSION.SDK_INT >= 34) {
            try {
                // Runs on the activity's main executor whenever the system detects a screenshot of
                // that activity.
                val callback = Activity.ScreenCaptureCallback { RiskEventReporter2.report(FooterItem.SCREENSHOT) }
                activity.registerScreenCaptureCallback(activity.mainExecutor, callback)
                captureCallbacks[activity] = callback
            } catch (e: RuntimeException) {
                e.message
            }
        }
        // Only the first started activity sets up the display listener. checkDisplays then runs at
        // once, so casting already under way is reported.
        if (startedActivities.size == 1) {
            val dm = app.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            dm.registerDisplayListener(displayListener, Handler(Looper.getMainLooper()))
            checkDisplays()
        }
        registerRecordingCallback(activity)
        // Called on every start, but it returns early while a check is still running or no user is
        // logged in.
        startDeviceStateCheck()
    }

    /**
     * Tried again on resume, covering a registration that threw at start. It does nothing once a
     * callback exists.
     */
    override fun onActivityResumed(activity: Activity) = registerRecordingCallback(activity)

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) {
        if (Build.VERSION.SDK_INT >= 34) {
            captureCallbacks.remove(activity)?.let { callback ->
                try {
                    activity.unregisterScreenCaptureCallback(callback)
                } catch (e: RuntimeException) {
                }
            }
        }
        // Teardown runs only when this stop removed the last started activity.
        if (startedActivities.remove(activity) && startedActivities.isEmpty()) {
            (app.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
                .unregisterDisplayListener(displayListener)
            if (Build.VERSION.SDK_INT >= 35) {
                recordingCallback?.let { callback ->
                    try {
                        windowManager?.removeScreenRecordingCallback(callback)
                    } catch (e: RuntimeException) {
                        Log.w(RiskEventReporter.TAG, "recording listener removal failed", e)
                    }
                }
            }
            // Resetting the flags means that recording or casting seen after the app returns is
            // reported again.
            windowManager = null
            recordingCallback = null
            recording = false
            casting = false
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    private fun checkDisplays() {
        val dm = app.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        // Any display other than the default that is switched on counts as casting. A second
        // display turning on sets it; turning off clears it.
        val hasVirtualDisplay = dm?.displays?.any {
            it.displayId != Display.DEFAULT_DISPLAY && it.state == Display.STATE_ON
        } == true
        // Reports only on the change from not casting to casting, then stores the current state.
        if (hasVirtualDisplay && !casting) RiskEventReporter2.report(FooterItem.CASTING)
        casting = hasVirtualDisplay
    }

    private fun registerRecordingCallback(activity: Activity) {
        if (Build.VERSION.SDK_INT < 35) return
        // Only one recording callback exists at a time, tied to the window manager of the activity
        // that registered it.
        if (recordingCallback != null) return
        try {
            val wm = activity.windowManager
            val callback = Consumer<Int> { state ->
                val visible = state == WindowManager.SCREEN_RECORDING_STATE_VISIBLE
                if (visible && !recording) RiskEventReporter2.report(FooterItem.SCREEN_RECORDING)
                recording = visible
            }
            // The returned value is the current recording state. It is logged and passed to the
            // callback, so recording already in progress is reported immediately.
            val seeded = wm.addScreenRecordingCallback(activity.mainExecutor, callback)
            windowManager = wm
            recordingCallback = callback
            Log.i(
                RiskEventReporter.TAG,
                buildString {
                    append("recording registered sdk=")
                    append(Build.VERSION.SDK_INT)
                    append(" manufacturer=")
                    append(Build.MANUFACTURER)
                    append(" activity=")
                    append(activity.localClassName)
                    append(" initial=")
                    append(seeded)
                    append(" secure=")
                    append((activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) != 0)
                },
            )
            callback.accept(seeded)
        } catch (e: RuntimeException) {
            Log.w(RiskEventReporter.TAG, "recording listener registration failed", e)
        }
    }

    private fun startDeviceStateCheck() {
        // Skipped while logged out, so the first start after login runs it.
        if (!LoginManager.isLoggedIn() || job?.isActive == true) return
        job = scope.launch {
            try {
                // Computed once and then reused. Every later run reports again whichever flag is
                // true.
                val status = deviceStatus ?: Pair(AppUtils.isEmulator(), ScreenUtils.isRooted()).also { deviceStatus = it }
                if (status.first) RiskEventReporter2.report(FooterItem.EMULATOR)
                if (status.second) RiskEventReporter2.report(FooterItem.ROOT)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.message
            }
        }
    }

    /** The started activities being watched; empty while the app is in the background. */
    val listeners: Set<Activity>
        get() = startedActivities

    /**
     * Last state seen by checkDisplays; false again after all activities stop.
     */
    val isCasting: Boolean
        get() = casting

    /**
     * Last state delivered to the recording callback; false again after all activities stop.
     */
    val isScreenRecording: Boolean
        get() = recording

    /** Checks the displays again now, reporting casting that started since the last check. */
    fun refreshState() = checkDisplays()
}
