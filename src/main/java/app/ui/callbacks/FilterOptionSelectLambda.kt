/*
 * Applies a tap on a filter option. It updates the selected flags in the slot's options, writes
 * the result into the activity's params under the slot's key, and reloads from page 1.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.FilterActivity
import adapter.ItemAdapter
import com.talvatro.tianju.network.bean.FilterOptionBean

/**
 * 筛选选项点击：更新选中状态，写入筛选参数并从第一页重新加载。
 */
class FilterOptionSelectLambda(
    val activity: FilterActivity,
    val slot: FilterGroupSlot,
) : (ItemAdapter, View, Int) -> Unit {
    override operator fun invoke(adapter: ItemAdapter, view: View, position: Int) {
        // A slot with a blank key has no parameter to set, so taps on it are ignored.
        if (slot.filterKey.isBlank()) return
        val holder = slot.adapter
        @Suppress("UNCHECKED_CAST")
        val items = holder.data as List<FilterOptionBean>
        val item = items.getOrNull(position) ?: return
        if (slot.multiple) {
            // In multi-select groups, entry 0 acts as a catch-all. With options [0, a, b] and a
            // selected, tapping a leaves nothing else selected, so entry 0 is selected again.
            if (position == 0) {
                items.forEachIndexed { index, option -> option.selected = index == 0 }
            } else {
                items.firstOrNull()?.selected = false
                items[position].selected = !items[position].selected
                if (items.drop(1).none { it.selected }) items.firstOrNull()?.selected = true
            }
        } else {
            items.forEachIndexed { index, option -> option.selected = index == position }
        }
        holder.notifyDataSetChanged()
        // Multi-select joins the selected values after entry 0 with commas. When only entry 0 is
        // selected, the result is an empty string.
        activity.params[slot.filterKey] = if (slot.multiple) {
            items.drop(1).filter { it.selected }.joinToString(",") { it.value }
        } else item.value
        activity.pageNum = 1
        activity.loadData()
    }
}
