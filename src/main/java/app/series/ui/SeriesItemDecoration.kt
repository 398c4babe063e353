/*
 * Computes item spacing for the SeriesGridAdapter2 list by mapping each child's adapter position
 * back to its data item. Headings of empty sections get bottom space. Grid cards are spaced as a
 * three-column grid, and list cards get side margins plus top or bottom space at their section's
 * ends.
 */
package app.series.ui

import com.talvatro.tianju.R

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SeriesItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Cleared first, so a child that hits an early return gets no offset rather than stale
        // values.
        outRect.setEmpty()

        val adapterPosition = parent.getChildAdapterPosition(view)
        if (adapterPosition == RecyclerView.NO_POSITION) return

        val adapter = parent.adapter as? SeriesGridAdapter2 ?: return

        // One is subtracted when a header layout exists, since the header takes adapter position 0
        // but is not in data.
        val currentItem = adapter.data.getOrNull(adapterPosition - (if (adapter.hasHeaderLayout()) 1 else 0)) ?: return

        val resources = parent.resources
        val margin4 = resources.getDimensionPixelSize(R.dimen.dp_4)
        val margin12 = resources.getDimensionPixelSize(R.dimen.dp_12)

        when (currentItem) {
            is HeadingItem -> {
                // 分区有剧集时标题不留间距
                if (currentItem.section.seriesVos.isNotEmpty()) return

                if (currentItem.section.layout != "grid") {
                    outRect.bottom = margin4 + margin12
                } else {
                    outRect.bottom = margin12
                }
            }
            is SeriesCard -> {
                if (currentItem.section.layout == "grid") {
                    val gridItemBottomSpace = resources.getDimensionPixelSize(R.dimen.dp_16)
                    val LAYOUT_SIZE = 3
                    val column = currentItem.index % LAYOUT_SIZE
                    // This spreads the gaps so the outer edges are equal and the inner gaps are
                    // equal. For example, with margin4 = 4 px and a space of 16 px, spanWidth is
                    // -8. In LTR, columns 0, 1 and 2 get left/right offsets of 4/10, 6/7 and 9/4,
                    // which gives 16 px between columns and 4 px at the edges; RTL swaps the
                    // sides.
                    val spanWidth = margin4 * 2 - gridItemBottomSpace
                    val left = (column + 1) * spanWidth / LAYOUT_SIZE + gridItemBottomSpace - margin4
                    val right = margin4 - column * spanWidth / LAYOUT_SIZE
                    if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                        outRect.left = left
                        outRect.right = right
                    } else {
                        outRect.left = right
                        outRect.right = left
                    }

                    // index is the card's position within its section, so only the first three
                    // grid cards get the extra top space.
                    if (currentItem.index < LAYOUT_SIZE) {
                        outRect.top = margin12 + gridItemBottomSpace
                    }
                    outRect.bottom = gridItemBottomSpace
                } else {
                    outRect.left = margin4
                    outRect.right = margin4
                    if (currentItem.index == 0) {
                        outRect.top = margin4
                    }

                    if (currentItem.index == currentItem.section.seriesVos.size - 1) {
                        outRect.bottom = margin12
                    }
                }
            }

            is SectionItem -> {

            }
        }
    }
}
