/*
 * Splits the popup's gift list into pages of 10, and each page gets its own RecyclerView grid with
 * five columns. A page holder owns a GiftGridAdapter with a page size of 10. Binding a page sets
 * that adapter's offset to the page's first gift and refreshes it.
 */
package app.ui.callback

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvatro.tianju.ui.popup.SeriesRewardPopup

/**
 * 奖励分页适配器。
 *
 * 每页独立创建一个 RecyclerView 网格，每页最多显示 10 个奖励。
 */
class GiftPagesAdapter(private val popup: SeriesRewardPopup) : RecyclerView.Adapter<GiftPagerHolder>() {

    /**
     * 返回分页后的总页数；空列表时会得到 0。
     */
    override fun getItemCount(): Int {
        // The count is rounded up, so 0 gifts give 0 pages, 10 give 1, 11 give 2, and 23 give 3.
        // The 10 here must match the page size in onBindViewHolder and onCreateViewHolder.
        return (popup.gifts.size + 9) / 10
    }

    /**
     * 根据页码绑定对应子网格，本质是让每一页显示自己的切片数据。
     */
    override fun onBindViewHolder(holder: GiftPagerHolder, position: Int) {
        // For example, page 2 starts at gift 20.
        holder.gifts.pageOffset = position * 10
        // A full refresh is needed because the offset change affects every cell on the page.
        holder.gifts.notifyDataSetChanged()
    }

    /**
     * 为新的一页创建 RecyclerView 容器。
     */
    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): GiftPagerHolder {
        val recyclerView = RecyclerView(popup.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            // 5 列网格，页内不滚动
            layoutManager = object : GridLayoutManager(context, 5) {
                // Vertical scrolling is disabled, so a full page shows two rows of five cards with
                // no scrolling inside the page.
                override fun canScrollVertically(): Boolean = false
            }
            isNestedScrollingEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
            itemAnimator = null
            addItemDecoration(
                SeriesRewardSpacingDecoration(
                    spanCount = 5,
                    popup = popup,
                    lastRowNoBottom = true
                )
            )
        }
        // The inner adapter is attached once, here. Later binds only change its offset.
        return GiftPagerHolder(recyclerView, GiftGridAdapter(popup, 10)).also { holder ->
            recyclerView.adapter = holder.gifts
        }
    }
}
