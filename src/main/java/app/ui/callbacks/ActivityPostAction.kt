package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity

/**
 * Work posted to a view of the series details screen, so it runs once the pending layout has
 * placed the views. Code 0 is posted after the views are set up, code 1 after an insets pass has
 * resized the header and code 3 after new details have been laid out; they measure the collapsed
 * description height again from the tab row's new position. Code 2 runs once the description text
 * is laid out: whether it can expand, and its collapsed two lines.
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
            2 -> {
                val description = activity.binding.tvDescription
                val layout = description.layout
                // The text can expand when it wraps past two lines or its second line is
                // ellipsized. A null layout means it is not laid out yet and counts as not
                // expandable.
                activity.canExpandDescription = layout != null &&
                    (layout.lineCount > 2 || (layout.lineCount > 1 && layout.getEllipsisCount(1) > 0))
                if (!activity.canExpandDescription) activity.isDescriptionExpanded = false
                if (!activity.isDescriptionExpanded) description.maxLines = 2
                // The expand button appears only on the intro tab.
                activity.binding.tvExpand.visibility =
                    if (activity.tabIndex == 0 && activity.canExpandDescription) View.VISIBLE else View.GONE
                activity.updateDescriptionHeight()
            }
            else -> activity.updateDescriptionHeight()
        }
    }
}
