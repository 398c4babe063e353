/*
 * Sends every key event and key shortcut through e_2.p first, and a true result consumes it before
 * any normal dispatch. Plain key events that get past that check take their result from e_2.q,
 * which receives this activity as host. New intents are also handed to the analytics push helper.
 */
package app.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Y_2
import com.bumptech.glide.e_2
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import keyevent.KeyEventHost

/**
 * Activity 基类。
 * 主要功能：接管按键事件分发。
 */
abstract class BaseActivity2 : Activity(), LifecycleOwner, KeyEventHost {

    val lifecycleRegistry = LifecycleRegistry(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Y_2.i(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        lifecycleRegistry.g()
        super.onSaveInstanceState(outState)
    }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val decorView = this.window.decorView
        if (e_2.p(decorView, event)) {
            return true
        }
        return e_2.q(this, decorView, this, event)
    }

    /**
     * Gives KeyEventHost callers Activity's own dispatch, which the override above replaces;
     * final, so subclasses cannot change it.
     */
    final override fun dispatchKeyEventSuper(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    final override fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean {
        if (e_2.p(window.decorView, event)) {
            return true
        }
        return super.dispatchKeyShortcutEvent(event)
    }
}
