/*
 * Covers overlayParent with an overlay and stops playback while any display other than the default
 * one is switched on, and uncovers it when none is. The lifecycle owner drives it: onStart
 * registers a listener built around this object on the main looper and rechecks at once, and
 * onStop unregisters it. The blocking flag and the lazily inflated overlay are shared between
 * calls, so the block and unblock callbacks run only when the state really changes.
 */
package com.talvatro.tianju.ui.helper

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.talvatro.tianju.R

/**
 * 第三方显示屏阻断
 * 第三方显示屏（例如电视）启动后，此组件会贴满一个 View，以阻断用户操作
 * */
class ExternalDisplayBlocker(
    private val context: Context,
    lifecycleOwner: LifecycleOwner,
    private val overlayParent: ViewGroup,
    private val onBlockPlayback: () -> Unit,
    private val onUnblockPlayback: () -> Unit,
) : DefaultLifecycleObserver {
    private val displayManager =
        context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Last applied state; updateBlockState compares against it, so onBlockPlayback and
     * onUnblockPlayback alternate and never fire twice in a row.
     */
    var blocking = false
    /**
     * Inflated on the first block and kept afterwards; later blocks reuse it and unblocking only
     * hides it, so it is added to overlayParent at most once.
     */
    private var overlayView: View? = null

    private val displayListener = DisplayChangeListener(this)

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun updateBlockState() {
        // True when any non-default display is in STATE_ON; a missing service or display list
        // counts as false, and a TV that is attached but switched off does not block.
        val shouldBlock =
            (context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager)
                ?.displays
                ?.any { display ->
                    display.displayId != Display.DEFAULT_DISPLAY &&
                            display.state == Display.STATE_ON
                } ?: false

        if (shouldBlock == blocking) return
        blocking = shouldBlock
        if (blocking) {
            val view = overlayView ?: LayoutInflater.from(context)
                .inflate(R.layout.external_display_overlay, overlayParent, false)
                .also {
                    overlayParent.addView(it, ViewGroup.LayoutParams(-1, -1))
                    overlayView = it
                }
            view.visibility = View.VISIBLE
            // Moves the overlay above siblings added after it, so it still covers them.
            view.bringToFront()
            onBlockPlayback()
        } else {
            overlayView?.visibility = View.GONE
            onUnblockPlayback()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // Callbacks are posted to the main thread, where the overlay views may be touched.
        displayManager.registerDisplayListener(displayListener, mainHandler)
        // Rechecks immediately because display changes during the stopped period had no listener
        // to report them.
        updateBlockState()
    }

    override fun onStop(owner: LifecycleOwner) {
        displayManager.unregisterDisplayListener(displayListener)
    }
}
