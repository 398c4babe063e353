/*
 * Adds gaps around RecyclerView items in one of three modes chosen at construction: a two-column
 * staggered grid, a full-span-aware custom grid, or a square mode that treats all items as one
 * row. getItemOffsets picks the handler from layoutType, and any value other than 0 or 1 falls
 * back to the two-column mode. Each handler writes only into outRect. The waterfall handler also
 * reads the item's adapter position, its staggered span index and the parent's layout direction.
 */
package app.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ScreenUtils

/**
 * 网格间距装饰类 - 支持正方形、自定义和瀑布流布局模式
 */
class GridSpacingItemDecoration constructor(
    @JvmField val spacing: Int = ScreenUtils.dp2px(12f),
    @JvmField val layoutType: Int = LAYOUT_TYPE_WATERFALL
) : RecyclerView.ItemDecoration() {

    companion object {
        const val LAYOUT_TYPE_SQUARE = 0
        const val LAYOUT_TYPE_CUSTOM = 1

        // 2:瀑布流（默认）2列
        const val LAYOUT_TYPE_WATERFALL = 2
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (layoutType) {
            LAYOUT_TYPE_SQUARE -> handleSquareLayout(outRect, view, parent)
            LAYOUT_TYPE_CUSTOM -> handleCustomLayout(outRect, view)
            else -> handleWaterfallLayout(outRect, view, parent)
        }
    }

    /**
     * 处理瀑布流布局间距（2列）
     */
    private fun handleWaterfallLayout(outRect: Rect, view: View, parent: RecyclerView) {
        val position = parent.getChildAdapterPosition(view)

        // 确保position有效
        if (position == RecyclerView.NO_POSITION) {
            // A view with no adapter position, such as one being removed, leaves outRect as it was
            // passed in.
            return
        }

        val spanCount = 2 // 瀑布流2列

        // 计算当前item在spanCount列中的位置索引 (0, 1)
        // A staggered item sits in the column its layout gave it, whatever its position's parity.
        val column = (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.spanIndex ?: (position % spanCount)

        // 水平间距分配
        val halfSpacing = spacing / 2

        // 计算左右间距
        val leftSpacing = if (column == 0) 0 else halfSpacing
        // The left column gets a half gap on its inner right side and the right column one on its
        // inner left, so the gap between them is two halves. Spacing 12 gives 6 + 6, odd spacing
        // 13 gives 6 + 6 = 12, and the outer edges get none.
        val rightSpacing = if (column == 0) halfSpacing else 0

        // 根据LTR/RTL设置间距
        if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            // In a right-to-left layout column 0 sits on the right, so the sides swap to keep the
            // gap between the columns.
            outRect.left = rightSpacing
            outRect.right = leftSpacing
        } else {
            outRect.left = leftSpacing
            outRect.right = rightSpacing
        }

        // Positions 0 and 1 get no top gap, and every later item gets the full spacing above it.
        outRect.top = if (position < spanCount) 0 else spacing
    }

    /**
     * 处理自定义布局的间距
     */
    private fun handleCustomLayout(outRect: Rect, view: View) {
        view.layoutParams.let {
            if (it is StaggeredGridLayoutManager.LayoutParams && it.isFullSpan) {
                outRect.set(0, 0, 0, 0)
            } else {
                // Two neighbours each give spacing / 2, so they end up spacing apart. Full-span
                // items get no offsets at all.
                outRect.set(spacing / 2, 0, spacing / 2, spacing)
            }
        }
    }

    /**
     * 处理正方形布局间距
     */
    private fun handleSquareLayout(outRect: Rect, view: View, parent: RecyclerView) {
        val position = parent.getChildAdapterPosition(view)

        // 不限列数，所有item视为同一行
        val spanCount = Int.MAX_VALUE
        // With spanCount at Int.MAX_VALUE, column equals position and the divisions below come out
        // as 0 for small positions. With spacing 36, item 5 gets left 36, right 0, top 36 and
        // bottom 36.
        val column = position % spanCount

        // 均匀分配间距到每个item
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount

        // 顶部间距（仅第一行）
        if (position < spanCount) {
            outRect.top = spacing
        }
        outRect.bottom = spacing
    }
}
