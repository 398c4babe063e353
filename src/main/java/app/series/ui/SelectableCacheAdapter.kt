/*
 * Lists completed downloads, one row per series, with cover, title and an episode-count and size
 * line, plus a check box per row in edit mode. Selection is a set of string keys made by
 * buildSelectionKey. toggleSelection, selectAll, deselectAll and the DownloadSelection overrides
 * all work on that set, and each of these methods rebinds every row. Changes made directly through
 * selectedItems are not followed by a rebind.
 */
package app.series.ui

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.download.DownloadSelection
import com.talvatro.tianju.R
import app.download.CompletedDownloadItem
import app.cover.ImageLoader
import helper.RecyclerViewUtils
import adapter.ItemAdapter

class SelectableCacheAdapter : ItemAdapter(R.layout.completed_item_layout, null), DownloadSelection {
    var editMode: Boolean = false
    val selectedKeys = linkedSetOf<String>()

    // The selection API the download screen calls: keys are buildSelectionKey values.
    val selectedItems: MutableSet<String> get() = selectedKeys
    @Suppress("UNCHECKED_CAST")
    val items: List<CompletedDownloadItem> get() = data as List<CompletedDownloadItem>

    fun toggleSelection(key: String) {
        // add returns false when the key is already present, so one call both selects and
        // deselects. Toggling "id:42" twice leaves it unselected.
        if (!selectedKeys.add(key)) selectedKeys.remove(key)
        notifyDataSetChanged()
    }

    fun selectAll(items: List<CompletedDownloadItem>) {
        // Only adds keys; keys selected earlier stay selected.
        items.forEach { selectedKeys.add(buildSelectionKey(it)) }
        notifyDataSetChanged()
    }

    fun deselectAll() {
        selectedKeys.clear()
        notifyDataSetChanged()
    }

    override fun getSelectedIds(): List<String> = selectedKeys.toList()

    /**
     * Drops every row whose key is in keys, then removes those keys from the selection.
     */
    override fun removeSelected(keys: Set<String>) {
        data.removeAll { buildSelectionKey(it as CompletedDownloadItem) in keys }
        selectedKeys.removeAll(keys)
        notifyDataSetChanged()
    }

    companion object {
        fun keyOf(item: Any): String = buildSelectionKey(item as CompletedDownloadItem)

        /**
         * The series id is used when present, otherwise title and type. For example, seriesId "42"
         * gives "id:42", while an empty id with title "A" and type 1 gives "title:A|1". Rows with
         * an empty id and the same title and type share one key, so they select and remove
         * together.
         */
        fun buildSelectionKey(item: CompletedDownloadItem): String {
            return if (item.seriesId.isNotEmpty()) "id:${item.seriesId}" else "title:${item.title}|${item.type}"
        }
    }

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as CompletedDownloadItem
        ImageLoader.load(context, holder.getView(R.id.series_cover), bean.seriesId, bean.coverUrl, bean.type, 8, 0)
        holder.setText(R.id.series_title, bean.title)
        holder.setText(R.id.tvEpisodeDuration, context.getString(R.string.cache_series_info, bean.episodeCount, RecyclerViewUtils.formatCount(bean.totalSize)))
        val checkView = holder.getView<android.widget.ImageView>(R.id.check_box)
        if (editMode) {
            checkView.visibility = View.VISIBLE
            // The check state is recomputed from the key on each bind, so recycled rows show the
            // right image.
            checkView.setImageResource(if (selectedKeys.contains(buildSelectionKey(bean))) R.mipmap.check_box_s else R.mipmap.check_box_n)
        } else {
            checkView.visibility = View.GONE
        }
    }
}
