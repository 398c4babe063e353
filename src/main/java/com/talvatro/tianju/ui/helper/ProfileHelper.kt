/*
 * Asks its screen to check playback again each time the screen's window gets the focus back after
 * losing it (a system dialog, the notification shade or another window covered it). The listener
 * is held only while the lifecycle owner is started.
 */
package com.talvatro.tianju.ui.helper

import android.app.Activity
import android.view.ViewTreeObserver
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class ProfileHelper(
    private val activity: Activity,
    lifecycleOwner: LifecycleOwner,
    private val onFocusRegained: () -> Unit,
) : DefaultLifecycleObserver, ViewTreeObserver.OnWindowFocusChangeListener {
    private var hadFocus = true

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        hadFocus = activity.hasWindowFocus()
        activity.window.decorView.viewTreeObserver.addOnWindowFocusChangeListener(this)
    }

    override fun onStop(owner: LifecycleOwner) {
        activity.window.decorView.viewTreeObserver.removeOnWindowFocusChangeListener(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Only a return of the focus counts; losing it is the covering window's business.
        if (hasFocus && !hadFocus) onFocusRegained()
        hadFocus = hasFocus
    }
}
