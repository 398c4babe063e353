/*
 * Callback an activity hands to its helpers, chosen by kind. Kind 8 is the base activity's
 * recent-play banner: it reports whether the mini player or the recent-play bar is showing, and
 * the activity publishes that through visibleFlow so its pages can make room for the bar.
 */
package app.ui.actions

import com.talvatro.tianju.base.BaseActivity

class UiActionHandler(val target: Any, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            8 -> {
                val activity = target as BaseActivity
                // Anything but true counts as hidden.
                activity.visibleState.value = value == true
            }
        }
    }
}
