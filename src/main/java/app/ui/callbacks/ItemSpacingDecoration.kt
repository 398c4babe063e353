/*
 * Adds grid spacing to single-span items. A 10dp gap is split across three columns so each column
 * gives up the same width, and 12dp is added below each item. Wider items and unbound views get no
 * offsets.
 */
package app.ui.callbacks

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * 宫格间距装饰器：单格项按 3 列均分 10dp 水平间距，并设置 12dp 底部间距。
 */
class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutParams = view.layoutParams as? GridLayoutManager.LayoutParams ?: return
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) return
        if (layoutParams.spanSize == 1) {
            val gap = (10 * parent.resources.displayMetrics.density).roundToInt()
            // Example at density 3: gap is 30px. Span 0 gets left 0 and right 20, span 1 gets 10
            // and 10, and span 2 gets 20 and 0, so every item loses 20px.
            val spacingLeft = layoutParams.spanIndex * gap / 3
            val spacingRight = gap - (layoutParams.spanIndex + 1) * gap / 3
            // In RTL layouts the left and right values are swapped, so column 0 stays flush with
            // the start edge.
            val isRtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
            outRect.left = if (isRtl) spacingRight else spacingLeft
            outRect.right = if (isRtl) spacingLeft else spacingRight
            outRect.bottom = (12 * parent.resources.displayMetrics.density).roundToInt()
        }
    }
}
