package app.ui.callbacks

import androidx.recyclerview.widget.RecyclerView
import app.series.ui.HomeListAdapter

/** 筛选分组槽位 */
data class FilterGroupSlot(
    val recyclerView: RecyclerView,
    val adapter: HomeListAdapter,
    val groupIndex: Int,
    val filterKey: String,
    val multiple: Boolean,
)
