package app.ui.callbacks

import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity

/**
 * Work posted to a view of the series details screen, so it runs once the pending layout has
 * placed the views. Code 0 is posted after the views are set up, code 1 after an insets pass has
 * resized the header; both measure the collapsed description height again from the tab row's new
 * position.
 */
class ActivityPostAction(
    private val activity: SeriesNewDetailsActivity,
    private val code: Int
) : Runnable {

    override fun run() {
        // The screen may be gone by the time a posted action runs.
        if (activity.isFinishing || activity.isDestroyed) return
        when (code) {
            0 -> activity.updateDescriptionHeight()
            else -> activity.updateDescriptionHeight()
        }
    }
}
