/*
 * Runs one IndexActivity operation chosen by the action code and returns its result. Depending on
 * the code, that result is Unit, a Boolean, the HomeViewModel or whatever showNextNotice returns,
 * so each caller must know which code gives which type.
 */
package app.ui.callbacks

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import app.cover.LoginManager
import app.callbacks2.HomeViewModel
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.RegisterActivity

class IndexActionLambda(private val activity: IndexActivity, private val action: Int) : () -> Any? {
    override fun invoke(): Any? {
        val b = activity
        return when (action) {
            0 -> {
                // Login and register both go through loginLauncher, so the result of either screen
                // comes back to the same handler.
                b.loginLauncher.launch(LoginManager.buildLoginIntent(b, false, false, false))
                Unit
            }
            1 -> {
                b.loginLauncher.launch(Intent(b, RegisterActivity::class.java))
                Unit
            }
            2 -> b.isPopupShowing || !b.noticeReady
            3 -> b.currentTabPosition == 0 && b.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && !b.isPopupShowing && !b.isNeedRefresh
            4 -> {
                b.showNextNotice()
            }
            5 -> {
                // Returns the HomeViewModel scoped to this activity's store, so every call gets
                // the same instance while the store lives.
                ViewModelProvider(
                    b.viewModelStore,
                    b.defaultViewModelProviderFactory,
                    b.defaultViewModelCreationExtras
                )[HomeViewModel::class]
            }
            6 -> {
                // The flag is set before showNextNotice, so from here on action 2 is true only
                // while a popup is showing.
                b.noticeReady = true
                b.showNextNotice()
            }
            else -> {
                // Any code outside 0 to 6 lands here, and the popup flag is cleared before the
                // next notice is requested.
                b.isPopupShowing = false
                b.showNextNotice()
            }
        }
    }
}
