/*
 * Computes offsets for the cells of a three-column grid whose adapter may begin with one header
 * row. Header and out-of-range positions keep zero offsets. Each data item's column decides how
 * the horizontal gap is split, and every item gets a bottom gap.
 */
package app.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for the 3-column grid; the header row gets no offsets.
 * Uses integer division to ensure exact pixel alignment.
 */
class GridSpacingDecoration(
    private val fragment: HomeExclusiveFragment,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val headerCount = if (fragment.adapter.hasHeaderLayout()) 1 else 0
        val dataPosition = position - headerCount
        if (position == RecyclerView.NO_POSITION || dataPosition < 0 ||
            dataPosition >= fragment.adapter.data.size
        ) return

        // With spacing 30: column 0 gets left 0 and right 20, column 1 gets 10 and 10, and column
        // 2 gets 20 and 0. Every cell gives up 20 px, so all columns stay equally wide.
        val col = dataPosition % 3
        val left = col * spacing / 3
        val right = spacing - (col + 1) * spacing / 3

        // No top offset; the bottom offset separates the rows
        outRect.set(left, 0, right, spacing)
    }
}
