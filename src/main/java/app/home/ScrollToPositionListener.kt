/*
 * One-shot layout listener that smooth-scrolls the fragment's tab list to its position, but only
 * if that is still the fragment's top position.
 */
package app.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ScrollToPositionListener(
    private val fragment: HomeFragment,
    private val position: Int,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        layoutView: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Unregisters itself first, so the check and scroll happen only once.
        layoutView.removeOnLayoutChangeListener(this)
        with(fragment) {
            // If topPosition moved on, for example 3 here but now 5, the scroll is skipped.
            if (topPosition == position) {
                homeFragmentLayoutBinding.rvTab.smoothScrollToPosition(position)
            }
        }
    }
}
