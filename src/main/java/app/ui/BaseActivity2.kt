/*
 * Serves as a base activity that is also a LifecycleOwner, backed by its own LifecycleRegistry,
 * and a SuperKeyEventDispatcher. Key and shortcut events go first to e_2.x with the decor view.
 * onCreate, onNewIntent and onSaveInstanceState each add one call around the platform step.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Z_2
import com.bumptech.glide.e_2
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import viewcompat.SuperKeyEventDispatcher

abstract class BaseActivity2 : Activity(), LifecycleOwner, SuperKeyEventDispatcher {

    val lifecycleRegistry = LifecycleRegistry(this)

    /** 将事件执行权交给 Activity。 */
    final override fun superDispatchKeyEvent(event: KeyEvent): Boolean = super.dispatchKeyEvent(event)

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean =
        e_2.x(window.decorView, event) || super.dispatchKeyShortcutEvent(event)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val decorView = window.decorView
        // If e_2.x returns false, e_2.y receives this activity twice: as the activity and as the
        // dispatcher whose superDispatchKeyEvent calls the plain Activity dispatch.
        return e_2.x(decorView, event) || e_2.y(this, decorView, this, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Z_2.i(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // lifecycleRegistry.g runs before super.onSaveInstanceState, so it always happens before
        // the platform saves state.
        lifecycleRegistry.g()
        super.onSaveInstanceState(outState)
    }
}
