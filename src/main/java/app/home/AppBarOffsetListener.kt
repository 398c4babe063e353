/*
 * Watches the app bar offset and tells UserProfileFragment when the bar crosses the collapsed threshold
 * at 72% of its scroll range.
 */
package app.home

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class AppBarOffsetListener(
    private val owner: UserProfileFragment,
) : AppBarLayout.OnOffsetChangedListener {

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val total = appBarLayout.totalScrollRange
        // A zero range would divide by zero.
        if (total <= 0) return
        val progress = abs(verticalOffset).toFloat() / total
        val collapsed = progress >= 0.72f
        // Only changes of state are forwarded. For example, with a range of 200, an offset of -150
        // gives 0.75, which counts as collapsed.
        if (collapsed == owner.isCollapsed) return

        owner.isCollapsed = collapsed
        owner.applyToolbarStyle(collapsed)
    }
}
