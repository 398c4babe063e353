/*
 * Gives items of a grid list owned by GridListHost their spacing, leaving the header and
 * out-of-range positions without offsets.
 */
package app.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

// Spreads the gap evenly over a three-column grid, skipping the header row.
class ItemSpacingDecoration(val owner: GridListHost, val horizontalGap: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val headerOffset = if (owner.listAdapter().hasHeader()) 1 else 0
        val itemPos = position - headerOffset
        if (position == RecyclerView.NO_POSITION || itemPos < 0 || itemPos >= owner.listAdapter().items.size) return

        val col = itemPos % 3
        // Neighboring left and right shares add up to the full gap: with a gap of 30, the columns
        // get (0,20), (10,10) and (20,0), so each inner gap is 20+10=30.
        outRect.set(col * horizontalGap / 3, 0, horizontalGap - (col + 1) * horizontalGap / 3, horizontalGap)
    }
}
