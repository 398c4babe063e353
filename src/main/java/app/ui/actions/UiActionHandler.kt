/*
 * Callback an activity hands to its helpers, chosen by kind. Kind 8 is the base activity's
 * recent-play banner: it reports whether the mini player or the recent-play bar is showing, and
 * the activity publishes that through visibleFlow so its pages can make room for the bar. Kind 27
 * is the new-password screen's result.
 */
package app.ui.actions

import app.cover.AppUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity

class UiActionHandler(val target: Any, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            8 -> {
                val activity = target as BaseActivity
                // Anything but true counts as hidden.
                activity.visibleState.value = value == true
            }
            27 -> {
                // The new password was saved: the reset screen closes with OK, so the code screen
                // that opened it closes too. A false or missing result leaves it open.
                if (value != null && value != false) {
                    val activity = target as android.app.Activity
                    AppUtils.showToast(activity.getString(R.string.reset_password_success))
                    activity.setResult(android.app.Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }
}
