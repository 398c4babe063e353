/*
 * Spreads a total of 8 dp of horizontal gap across each grid column so that every gap between
 * neighbours comes to the full 8 dp. For example, with 3 columns and 8 dp = 24 px, the left/right
 * offsets are 0/16, 8/8 and 16/0, so each inner gap is 16 + 8 = 24.
 */
package app.ui.callback

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.ui.popup.SeriesRewardPopup

internal class SeriesRewardSpacingDecoration(private val spanCount: Int, private val popup: SeriesRewardPopup, private val lastRowNoBottom: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view being removed has no adapter position (-1), and its offsets are left untouched.
        if (position < 0) return
        val column = position % spanCount
        outRect.left = popup.dpToPx(8) * column / spanCount
        outRect.right = popup.dpToPx(8) * (spanCount - 1 - column) / spanCount
        // With the flag set, only the first row gets a bottom spacing
        outRect.bottom = if (lastRowNoBottom && position >= spanCount) 0 else popup.dpToPx(8)
    }
}
