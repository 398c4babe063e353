/*
 * A single View.OnLayoutChangeListener serves several screens. index picks which type target is
 * cast to and which of its methods runs after each layout change. Index and target must come as a
 * matching pair, because a mismatched target fails the cast with ClassCastException.
 */
package app.player.ui

import android.view.View
import app.ui.callbacks.ViewActionRunnable
import com.talvatro.tianju.ui.activity.MyLikesActivity
import com.talvatro.tianju.ui.activity.WatchHistoryActivity
import app.home.FragmentPagerHost
import app.home.PurchaseListFragment
import app.series.ui.RankingPagerController

class IndexedLayoutListener(
    val target: Any,
    val index: Int
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        when (index) {
            0 -> {
                val action = target as Runnable
                action.run()
            }

            1 -> {
                val activity = target as MyLikesActivity
                activity.moveIndicator()
            }

            2 -> {
                val activity = target as WatchHistoryActivity
                activity.updateIndicator()
            }

            3 -> {
                val controller = target as RankingPagerController
                // Only case 3 looks at the bounds. A layout going from width 1080 to 720 posts the
                // task, while a move that keeps the width at 1080 posts nothing.
                val currentWidth = right - left
                val oldWidth = oldRight - oldLeft
                // 宽度发生变化时才重新投递
                if (currentWidth != oldWidth) {
                    // Posting runs the task after the current layout pass instead of inside this
                    // callback.
                    controller.pageView.post(ViewActionRunnable(controller, 18))
                }
            }

            4 -> {
                val fragment = target as FragmentPagerHost
                fragment.updateIndicator()
            }

            else -> {
                // Every index outside 0 to 4, negatives included, ends up here.
                val purchaseListFragment = target as PurchaseListFragment
                purchaseListFragment.alignIndicator()
            }
        }
    }
}
