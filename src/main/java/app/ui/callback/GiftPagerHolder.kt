package app.ui.callback

import androidx.recyclerview.widget.RecyclerView

/**
 * 奖励分页的 ViewHolder，持有该页奖励网格的适配器。
 */
class GiftPagerHolder(
    view: RecyclerView,
    val gifts: GiftGridAdapter
) : RecyclerView.ViewHolder(view)
