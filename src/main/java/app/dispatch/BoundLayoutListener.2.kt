/*
 * Adapts View.OnLayoutChangeListener to several targets: onLayoutChange switches on kind; for a
 * PageController (kind 3) it posts follow-up work only when the width changed, and kind 4 moves
 * HomeTabsFragment's indicator. The other kinds (a Runnable, two screens' indicators and the
 * FragmentPagerHost that kinds above 4 go to) stand in BoundLayoutListener.kt.
 */
package app.dispatch

import android.view.View
import app.home.HomeTabsFragment
import pages.PageController
import runnables.PostedRunnable

class BoundLayoutListener(@JvmField val target: Any, @JvmField val kind: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (kind) {
            3 -> {
                val f = target as PageController
                // react only when the width changed
                if (right - left != oldRight - oldLeft) {
                    f.contentView.post(PostedRunnable(f, 12))
                }
            }
            4 -> (target as HomeTabsFragment).updateIndicatorPosition()
        }
    }
}
