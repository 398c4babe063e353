/*
 * Defers an action through one Runnable: the constructor stores a target and an integer kind, and
 * run() casts target to the type that kind expects and makes one call on it. This version's screens
 * post only the MyLikesActivity kind, which any kind falls through to. The other versions' kinds
 * (a task scheduler slot, emoji font loading, bottom-sheet settling, pickers, insets requests)
 * stand in BoundRunnable.2.kt, kept out of the build.
 */
package app.dispatch

import com.talvatro.tianju.ui.activity.MyLikesActivity

class BoundRunnable(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        // The tab row has been laid out by now, so the indicator centres under the selected tab.
        (target as MyLikesActivity).moveIndicator()
    }
}
