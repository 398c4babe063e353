/*
 * Switches a video list screen into and out of sensor-driven landscape fullscreen. enterFullscreen
 * records the requested orientation, blackens the system bars, hides system UI and the chrome,
 * then reselects the item; exitFullscreen restores the chrome and orientation, reapplies insets
 * and then the activity's own bar style. The isFullscreen flag turns repeat calls into no-ops, so
 * the orientation is saved once per entry. chromeProvider is asked again on each use and may
 * return null, in which case the window's decor view is used.
 */
package app.player

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import app.util.CommonUtils
import app.view.util.InsetsControllerApi26
import app.view.util.InsetsControllerApi30
import app.view.util.InsetsControllerHelper
import app.view.util.InsetsControllerLegacy
import app.view.util.WindowHelper
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import compat.AdapterBinder

internal class FullscreenController(
    private val activity: Activity,
    private val videoListView: AUIVideoFunctionListView,
    private val chromeProvider: () -> ChromeView?
) {
    private var isFullscreen = false
    /**
     * Int.MIN_VALUE means nothing saved. It is not a valid orientation value, so any saved
     * orientation, including SCREEN_ORIENTATION_UNSPECIFIED, is restored as it was.
     */
    private var savedOrientation: Int = Int.MIN_VALUE

    fun enterFullscreen(index: Int) {
        if (isFullscreen) return
        isFullscreen = true

        // save current orientation
        savedOrientation = activity.requestedOrientation

        // set status bar/nav to black background
        AdapterBinder.setSystemBarsLight(activity.window, false)
        activity.window.statusBarColor = Color.BLACK
        activity.window.navigationBarColor = Color.BLACK

        // allow edge-to-edge
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowHelper.disableCutoutLimit(activity.window)
            WindowHelper.setEdgeToEdge(activity.window)
        }

        hideSystemUi()
        chromeProvider()?.hideChrome()

        // The orientation is changed only after the current one is recorded above, otherwise exit
        // would restore landscape.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        videoListView.smoothSelect(index, true)
    }

    fun exitFullscreen() {
        if (!isFullscreen) return
        isFullscreen = false

        // Reselects whatever is selected now, which may differ from the index passed on entry,
        // with the flag flipped to false.
        videoListView.smoothSelect(videoListView.getSelectedPosition(), false)

        chromeProvider()?.showChrome()

        // Without a saved value, exit falls back to portrait.
        activity.requestedOrientation =
            if (savedOrientation != Int.MIN_VALUE) savedOrientation
            else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val tempView = chromeProvider()?.getChromeView() ?: activity.window.decorView
        val window = activity.window
        val keyboardController = KeyboardController(tempView)
        val sdkInt = Build.VERSION.SDK_INT
        // insets controller implementation picked by API level
        val insetsController: CommonUtils
        // API 30 and later use the window's own insets controller, API 26 to 29 and older devices
        // each get their own wrapper, and all three are driven through the CommonUtils type.
        if (sdkInt >= Build.VERSION_CODES.R) {
            val api30 = InsetsControllerApi30(window.insetsController, keyboardController)
            insetsController = api30
            api30.window = window
        } else {
            insetsController = if (sdkInt >= Build.VERSION_CODES.O) {
                InsetsControllerApi26(window, keyboardController)
            } else {
                InsetsControllerLegacy(window, keyboardController)
            }
        }
        insetsController.setLoadStatus(7)
        // Restore status bar/nav style to patterns from parent activity
        when (activity) {
            is IndexActivity -> {
                // IndexActivity is matched before the BaseActivity branch, so if it is also a
                // BaseActivity only its own style update runs.
                activity.updateStatusBarStyle()
            }
            is BaseActivity -> {
                activity.setupEdgeToEdge()
                activity.setLightStatusBars(false)
            }
            else -> {
                activity.window.statusBarColor = Color.TRANSPARENT
                activity.window.navigationBarColor = Color.TRANSPARENT
            }
        }
    }

    fun hideSystemUi() {
        // A new helper is built on every call and bound to the chrome view or the decor view, so
        // no insets state is kept between calls.
        val tempView = chromeProvider()?.getChromeView() ?: activity.window.decorView
        InsetsControllerHelper(
            activity.window,
            tempView
        ).commonUtils.apply {
            resetState()
            onCollapse()
        }
    }
}
