package app.ui.update

import android.view.View
import androidx.fragment.app.Fragment
import com.talvatro.tianju.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * Makes room for the activity's recent-play bar (BaseActivity.visibleFlow): while the bar shows,
 * the page's view gets the bar's height added to the bottom padding it was laid out with; once the
 * bar hides, that padding comes back. kind tells the callers apart; every kind behaves the same.
 */
class ViewPaddingCollector(private val fragment: Fragment, val kind: Int) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        val view = fragment.view ?: return
        applyBottomPadding(view, value)
    }

    companion object {
        /** Sets view's bottom padding to its layout padding, plus the bar's height when shown. */
        fun applyBottomPadding(view: View, barShown: Boolean) {
            // The layout's own padding is kept on the view, so repeated values don't add up.
            val base = view.getTag(R.id.tag_base_padding_bottom) as Int?
                ?: view.paddingBottom.also { view.setTag(R.id.tag_base_padding_bottom, it) }
            val extra = if (barShown) view.resources.getDimensionPixelSize(R.dimen.recent_play_bar_height) else 0
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, base + extra)
        }
    }
}
