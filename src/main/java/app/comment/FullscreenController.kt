/*
 * Switches an activity into and out of a landscape fullscreen mode for one position of a video
 * list. enterFullscreen saves the requested orientation, lays the window out behind black system
 * bars, hides those bars and the item chrome, forces sensor landscape and tells the list view.
 * exitFullscreen reverses this. It restores the saved orientation, shows the system bars through
 * an insets controller chosen by API level, and restyles the status bar according to the activity
 * type. The fullscreen flag makes repeated enter or exit calls do nothing. chromeProvider can
 * return null; both paths then fall back to the window's decor view.
 */
package app.comment

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

/**
 * 全屏管理器 — 处理 Activity 级进入/退出全屏操作
 */
class FullscreenController(
    val activity: Activity,
    val videoListView: AUIVideoFunctionListView,
    val chromeProvider: () -> ItemHost?,
) {

    var fullscreen = false
    /**
     * Int.MIN_VALUE means nothing saved. It is not a valid orientation value, so any saved
     * orientation, including SCREEN_ORIENTATION_UNSPECIFIED, is restored as it was.
     */
    var savedOrientation = Int.MIN_VALUE

    fun enterFullscreen(position: Int) {
        if (fullscreen) return
        fullscreen = true

        // Saved before landscape is forced so that exitFullscreen can restore it.
        savedOrientation = activity.requestedOrientation

        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        activity.window.statusBarColor   = Color.BLACK
        activity.window.navigationBarColor = Color.BLACK
        // The contrast calls are made only from Q upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.window.isStatusBarContrastEnforced = false
            activity.window.isNavigationBarContrastEnforced = false
        }

        hide()
        chromeProvider()?.hide()

        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        videoListView.smoothSelect(position, true)
    }

    fun exitFullscreen() {
        if (!fullscreen) return
        fullscreen = false

        // Exit uses the list's currently selected position, not the position passed to
        // enterFullscreen.
        videoListView.smoothSelect(videoListView.selectedPosition, false)
        chromeProvider()?.reset()

        activity.requestedOrientation = if (savedOrientation != Int.MIN_VALUE) savedOrientation else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val dv = chromeProvider()?.getView() ?: activity.window.decorView
        val window = activity.window
        // Insets controller implementation for the running API level
        val controller = WindowInsetsControllerCompat(window, dv)
        // system bars
        controller.show(WindowInsetsCompat.Type.systemBars())

        // IndexActivity and BaseActivity restore their own bar styling. Any other activity just
        // gets transparent bars.
        if (activity is IndexActivity) {
            activity.updateStatusBarStyle()
        } else if (activity is BaseActivity) {
            WindowCompat.setDecorFitsSystemWindows(activity.window, false)
            WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightStatusBars = false
        } else {
            activity.window.statusBarColor   = Color.TRANSPARENT
            activity.window.navigationBarColor = Color.TRANSPARENT
        }
    }

    fun hide() {
        val dv = chromeProvider()?.getView() ?: activity.window.decorView
        // Uses the chrome's view when there is one, otherwise the decor view, the same choice as
        // in exitFullscreen.
        val ic = WindowInsetsControllerCompat(activity.window, dv)
        ic.hide(WindowInsetsCompat.Type.systemBars())
        ic.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}
