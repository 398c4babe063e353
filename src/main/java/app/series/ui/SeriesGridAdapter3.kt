/*
 * Shows ranking slots in a grid. A slot without a series becomes a spacer view, and every other
 * slot inflates a card that `BalanceFormatter` fills. Each bind sizes the item from
 * `containerWidth`, `spanCount`, the slot's `rankingIndex` and `itemHeight`, so the owner must set
 * those fields before items are bound. Card clicks go through a `SwitchClickListener` built from
 * the adapter and the holder.
 */
package app.series.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesVo
import adapter.SwitchClickListener
import app.ranking.BalanceFormatter

class SeriesGridAdapter3(
    val itemHeight: Int,
    val useCompactLayout: Boolean,
    val showTrailing: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<HomeRankingCardSlot> = emptyList()
    var query: String = ""
    var spanCount = 0
    var containerWidth = 0
    var lastUpdateTime = 0L

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position].series == null) VIEW_TYPE_SPACER else VIEW_TYPE_RANKING_CARD
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as BaseViewHolder
        val slot = items[position]
        val context = holder.itemView.resources
        val frameWidth = containerWidth
        val spanCount = this.spanCount
        // `columnGap` is half the spacing resource; e.g. a spacing of 16px gives 8.
        val columnGap = context.getDimensionPixelSize(R.dimen.item_poster_column_spacing) / 2
        var targetWidth = frameWidth
        // Every column except the last gives up half of the column spacing.
        if (frameWidth > 0 && spanCount > 1 && slot.rankingIndex < spanCount - 1) {
            targetWidth = (frameWidth - columnGap).coerceAtLeast(columnGap)
        }
        targetWidth = targetWidth.coerceAtLeast(1)

        val layoutParams = holder.itemView.layoutParams
        // Layout params are only reassigned when the size differs, so an unchanged rebind does not
        // request a new layout.
        if (layoutParams.width != targetWidth || layoutParams.height != itemHeight) {
            layoutParams.width = targetWidth
            layoutParams.height = itemHeight
            holder.itemView.setLayoutParams(layoutParams)
        }

        val series: SeriesVo? = slot.series
        // Spacers return here after sizing, so they take the same width and `itemHeight` as a card
        // but show nothing.
        if (series == null) {
            return
        }

        BalanceFormatter.bind(
            holder.itemView.context,
            holder,
            series,
            useCompactLayout,
            targetWidth,
            slot.rowIndex,
            showTrailing
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: BaseViewHolder
        if (viewType == VIEW_TYPE_SPACER) {
            val view = View(parent.context)
            // This 0×0 size lasts only until the first bind resizes the view.
            view.layoutParams = RecyclerView.LayoutParams(0, 0)
            holder = BaseViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_home_ranking_card, parent, false)
            holder = BaseViewHolder(view)
            holder.itemView.setOnClickListener(SwitchClickListener(this, holder))
        }
        return holder
    }

    private companion object {
        const val VIEW_TYPE_RANKING_CARD = 0
        const val VIEW_TYPE_SPACER = 1
    }
}
