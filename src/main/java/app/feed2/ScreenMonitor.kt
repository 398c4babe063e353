/*
 * Tracks the app's started activities and watches for screen casting, screen capture and screen
 * recording, reporting casting through RiskEventReporter. onActivityStarted adds the activity to
 * resumedActivities. The first one registers the display listener and checks casting at once.
 * Every start also registers the single recording callback and starts a once-per-second polling
 * loop that posts updateCastingState to SessionManager's handler. onActivityStopped releases the
 * per-activity capture callback, and when the last activity stops it drops the display listener
 * and recording callback and resets the flags, so the next first start begins fresh.
 */
package app.feed2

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.Pair

object ScreenMonitor : Application.ActivityLifecycleCallbacks {
	/**
	 * Must be assigned before any lifecycle callback runs, because updateCastingState and the
	 * start and stop handlers read it.
	 */
	lateinit var app: Application
	/**
	 * Filled in onActivityStarted and emptied in onActivityStopped. Its size going from 0 to 1 and
	 * back to 0 decides when the global listeners exist.
	 */
	val resumedActivities = mutableSetOf<Activity>()
	val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
	/**
	 * Last computed casting state; only a change from false to true produces a report.
	 */
	var casting = false
	var windowManager: WindowManager? = null
	var recordingCallback: ScreenRecordingCallback? = null
	var recordingActive = false
	val screenCaptureCallbacks = mutableMapOf<Activity, ScreenCaptureListener>()
	var displayJob: Job? = null
	var pendingPair: Pair<String, Any>? = null

	val displayListener = DisplayListenerImpl()

	/** 存在处于点亮状态的非默认显示器时视为投屏，仅在由否变为是时上报。 */
	fun updateCastingState() {
		val displayManager = app.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
		val isCasting = if (displayManager != null) {
			// Example: a display with id 2 in STATE_ON makes isCasting true; the same display in
			// STATE_OFF does not.
			displayManager.displays.any { it.displayId != Display.DEFAULT_DISPLAY && it.state == Display.STATE_ON }
		} else {
			false
		}
		// Reporting only on the edge gives one CASTING event per casting period, however many
		// polls see it.
		if (isCasting && !casting) {
			RiskEventReporter.report(EventType.CASTING)
		}
		casting = isCasting
	}

	fun startDisplayWatch() {
		val handler = SessionManager.mainHandler
		// While logged out no loop starts; because this runs on every activity start, a later
		// start after login begins it.
		if (!SessionManager.isLoggedIn()) return
		val job = displayJob
		// Keeps a single polling loop; a finished or cancelled job is replaced by a new one.
		if (job != null && job.isActive) {
			return
		}
		val scope = this.scope
		val coro = suspend {
			while (true) {
				kotlinx.coroutines.delay(1000L)
				// The check is posted to the handler instead of running on the IO dispatcher that
				// the delay loop uses.
				handler.post { updateCastingState() }
			}
		}
		displayJob = scope.launch { coro() }
	}

	fun registerRecordingCallback(activity: Activity) {
		// Screen-recording callbacks need API 35. Only one callback exists for the whole app,
		// registered through the first activity that reaches this point.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM || recordingCallback != null) return
		try {
			val manager = activity.getWindowManager()
			val callback = ScreenRecordingCallback()
			// The returned current recording state is passed to the callback below, so a recording
			// already running is handled without waiting for a change.
			val initial = manager.addScreenRecordingCallback(activity.getMainExecutor(), callback)
			windowManager = manager
			recordingCallback = callback
			Log.i("RiskEvent", "recording registered sdk=" + Build.VERSION.SDK_INT + " manufacturer=" + Build.MANUFACTURER + " activity=" + activity.localClassName + " initial=" + initial + " secure=" + ((activity.getWindow().getAttributes().flags and WindowManager.LayoutParams.FLAG_SECURE) != 0))
			callback.accept(initial)
		} catch (e: RuntimeException) {
			Log.w("RiskEvent", "recording listener registration failed", e)
		}
	}

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
	override fun onActivityDestroyed(activity: Activity) {}
	override fun onActivityPaused(activity: Activity) {}
	override fun onActivityResumed(activity: Activity) {
		// Also called on start; the null check makes repeat calls no-ops.
		registerRecordingCallback(activity)
	}

	override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
	override fun onActivityStarted(activity: Activity) {
		// A duplicate start of a tracked activity returns before any registration.
		if (!resumedActivities.add(activity)) return
		// The API 34 capture callback is kept per activity, so onActivityStopped can unregister
		// the same instance.
		if (Build.VERSION.SDK_INT >= 34) {
			try {
				val callback = ScreenCaptureListener()
				activity.registerScreenCaptureCallback(activity.getMainExecutor(), callback)
				screenCaptureCallbacks.put(activity, callback)
			} catch (e: RuntimeException) {
				e.message
			}
		}
		if (resumedActivities.size == 1) {
			val displayManager = app.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
			val handler = Handler(Looper.getMainLooper())
			displayManager.registerDisplayListener(displayListener, handler)
			updateCastingState()
		}
		registerRecordingCallback(activity)
		startDisplayWatch()
	}

	override fun onActivityStopped(activity: Activity) {
		if (Build.VERSION.SDK_INT >= 34) {
			// Removal happens before the set check, so the capture callback is released even if
			// the activity was not tracked.
			val callback = screenCaptureCallbacks.remove(activity)
			if (callback != null) {
				try {
					activity.unregisterScreenCaptureCallback(callback)
				} catch (ignored: RuntimeException) {
				}
			}
		}
		// Continues only when this activity was tracked and was the last one; otherwise the global
		// listeners stay.
		if (!resumedActivities.remove(activity) || !resumedActivities.isEmpty()) {
			return
		}
		val displayManager = app.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
		displayManager.unregisterDisplayListener(displayListener)
		displayJob?.cancel()
		displayJob = null
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			val callback = recordingCallback
			if (callback != null) {
				try {
					windowManager?.removeScreenRecordingCallback(callback)
				} catch (e: RuntimeException) {
					Log.w("RiskEvent", "recording listener removal failed", e)
				}
			}
		}
		// Clearing these lets registerRecordingCallback register afresh on the next start.
		// Resetting casting means a cast still present then is reported again.
		windowManager = null
		recordingCallback = null
		recordingActive = false
		casting = false
	}
}
