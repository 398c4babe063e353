/*
 * Spaces grid items in a RecyclerView, and type picks one of three layouts. Every layout splits
 * the gap between columns so that each column gives up nearly the same width and the outer edges
 * get no spacing. The column comes from the adapter position alone, so items are assumed to take
 * one span each and fill rows in order. spanCount must be positive, because % by zero throws
 * ArithmeticException.
 */
package app.player

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    val spanCount: Int,
    val spacing: Int,
    val type: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        when (type) {
            0 -> getItemOffsetsAlterColumn(outRect, view, parent, state)
            1 -> getItemOffsetsJoin(outRect, view, parent, state)
            else -> getItemOffsetsCenter(outRect, view, parent, state)
        }
    }

    /**
     * 相邻两列的距离与列数相关的等差关系
     */
    private fun getItemOffsetsAlterColumn(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        // Items without an adapter position, such as ones being removed, keep the zero offsets
        // that RecyclerView passes in.
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        // With spanCount 3 and spacing 10, the columns get left/right values of 0/7, 3/4 and 6/0.
        // Each inner gap is 7+3 = 10 or 4+6 = 10, and integer division leaves the columns giving
        // up 7, 7 and 6.
        val column = position % spanCount 

        outRect.left = column * spacing / spanCount 
        outRect.right = spacing - (column + 1) * spacing / spanCount
        outRect.top = 0 
        // Every row, the last one included, gets the bottom gap.
        outRect.bottom = spacing 
    }


    /**
     * 与上面相同，但只有第一行有顶部间距
     */
    private fun getItemOffsetsJoin(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        if (position == RecyclerView.NO_POSITION) {
            return
        }

        val column = position % spanCount 

        outRect.left = column * spacing / spanCount 
        outRect.right = spacing - (column + 1) * spacing / spanCount
        // Only positions in the first row also get a top gap, so the grid has spacing above it as
        // well as between rows.
        if (position < spanCount ) {

            outRect.top = spacing 
        }
        outRect.bottom = spacing
    }

    /**
     * 获取item的偏移量
     *
     * ** 适用于3列布局，RTL 时左右对调 **
     * */
    private fun getItemOffsetsCenter(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        if (position == RecyclerView.NO_POSITION) {
            return
        }

        // The column count is fixed at 3 here, and spanCount is ignored.
        val column = position % 3
        val left = column * spacing / 3
        val right = spacing - (column + 1) * spacing / 3

        val isRtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        outRect.left = if (isRtl) right else left
        outRect.right = if (isRtl) left else right
        // bottom is never set, so rows are separated only by the top gap on every row after the
        // first.
        outRect.top = if (position < 3) 0 else spacing
    }
}
