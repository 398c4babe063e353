/*
 * Adapts View.OnLayoutChangeListener to several targets: onLayoutChange switches on kind and runs
 * a Runnable, refreshes a screen or updates a fragment's layout; kinds above 4 go to a
 * FragmentPagerHost. The other versions' kinds (3, a PageController's width change, and 4, the
 * other home tab set's HomeTabsFragment indicator) stand in BoundLayoutListener.2.kt, kept out of
 * the build.
 */
package app.dispatch

import android.view.View
import com.talvatro.tianju.ui.activity.MyLikesActivity
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import app.home.FragmentPagerHost

class BoundLayoutListener(@JvmField val target: Any, @JvmField val kind: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        when (kind) {
            0 -> (target as Runnable).run()
            1 -> (target as MyLikesActivity).moveIndicator()
            2 -> (target as WatchHistoryActivity).updateIndicator()
            else -> (target as FragmentPagerHost).updateIndicator()
        }
    }
}
