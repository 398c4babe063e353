/*
 * Runs one of four IndexActivity actions chosen by the action code: 0 and 2 select tabs 0 and 1, 1
 * re-selects the pager's current page, and any other code shows the next popup.
 */
package app.ui.callbacks

import androidx.viewpager2.widget.ViewPager2
import com.talvatro.tianju.ui.activity.IndexActivity

class IndexActivityRunnable(
    private val activity: IndexActivity,
    private val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                activity.setTabPosition(0)
            }
            1 -> { // Re-select the page currently shown
                // Does nothing while the binding is null.
                activity.indexLayoutBinding?.let {
                    activity.switchTab((it.viewPager as ViewPager2).currentItem, false)
                }
            }
            2 -> {
                activity.setTabPosition(1)
            }
            else -> {
                activity.showNextPopup()
            }
        }
    }
}
