/*
 * Lists downloaded episodes with a cover, a title, a time, and either a done label or a progress
 * label. The adapter also keeps a multi-select set keyed by keyOf. editMode shows or hides the
 * check icons. Every selection change redraws the whole list. removeSelected drops the matching
 * rows from data and from the selection. A "download_progress" payload rebinds only the size text
 * and its colour, leaving the cover and title untouched.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.cover.ImageLoader
import app.download.DownloadItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.download.DownloadSelection
import com.talvatro.tianju.R
import helper.RecyclerViewUtils

class DownloadTaskAdapter :
    BaseQuickAdapter<DownloadItem, BaseViewHolder>(R.layout.item_download_done_new, null), DownloadSelection {

    /**
     * LinkedHashSet keeps insertion order, so getSelectedIds returns keys in the order the user
     * picked them.
     */
    val selectedKeys = LinkedHashSet<String>()
    var showSelection = false

    // The selection API the download screen calls: keys are keyOf values.
    var editMode: Boolean
        get() = showSelection
        set(value) { showSelection = value }
    val selectedItems: MutableSet<String> get() = selectedKeys
    val items: List<DownloadItem> get() = data

    fun toggleSelection(key: String) {
        // add returns false when the key is already present, so one call toggles it: it is added
        // if absent and removed if present.
        if (!selectedKeys.add(key)) selectedKeys.remove(key)
        notifyDataSetChanged()
    }

    fun selectAll(items: List<DownloadItem>) {
        items.forEach { selectedKeys.add(keyOf(it)) }
        notifyDataSetChanged()
    }

    fun deselectAll() {
        selectedKeys.clear()
        notifyDataSetChanged()
    }

    override fun getSelectedIds(): List<String> = selectedKeys.toList()

    override fun removeSelected(keys: Set<String>) {
        // Keys with no matching row are still removed from selectedKeys.
        data.removeAll { keyOf(it) in keys }
        selectedKeys.removeAll(keys)
        notifyDataSetChanged()
    }

    init {
        HashSet<Any>()
    }

    override fun convert(holder: BaseViewHolder, item: DownloadItem) {
        bindItem(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: DownloadItem, payloads: List<Any>) {
        val bean = item
        if (payloads.isEmpty()) {
            bindItem(holder, bean)
            return
        }
        // A "download_progress" payload wins over any other payloads; a list holding only unknown
        // payloads falls through to a full bind.
        if (payloads.any { it == "download_progress" }) {
            bindDownloadProgress(holder, bean)
            return
        }
        bindItem(holder, bean)
    }

    fun bindItem(holder: BaseViewHolder, item: DownloadItem) {
        val cover = holder.getView<ImageView>(R.id.iv_poster)
        ImageLoader.loadCover(
            context,
            cover,
            item.seriesId,
            item.coverUrl,
            item.type,
            8,
            0
        )

        val defTitle = item.title
        val dramaName = item.seriesTitle
        // With series "Moon" and episode 3: an empty title gives the fallback string built from
        // Moon and 3; "Moon Ep3" already contains the series name and is shown as is; "Ep3" is
        // combined with the series name through cache_manage_episode_title.
        var epTitle = when {
            defTitle.isEmpty() -> context.getString(R.string.cache_manage_episode_fallback, dramaName, item.episodeNumber)
            dramaName.isEmpty() || defTitle.contains(dramaName) -> defTitle
            else -> context.getString(R.string.cache_manage_episode_title, dramaName, defTitle)
        }

        holder.setText(R.id.tv_record_desc, epTitle)
        holder.setText(R.id.tv_ep_time, RecyclerViewUtils.formatTime(item.timestamp))
        bindDownloadProgress(holder, item)
        val ivCheck = holder.getView<ImageView>(R.id.iv_check)
        ivCheck.visibility = if (showSelection) View.VISIBLE else View.GONE
        // In selection mode the icon shows whether keyOf(item) is in selectedKeys; outside it the
        // icon is gone.
        if (showSelection) {
            val checked = selectedKeys.contains(keyOf(item))
            ivCheck.setImageResource(if (checked) R.drawable.round_checked else R.drawable.round_check)
        }
    }

    fun bindDownloadProgress(holder: BaseViewHolder, item: DownloadItem) {
        // Only status 2 counts as finished. Any other status shows progress clamped to 0..100, so
        // 130 shows 100 and -5 shows 0.
        val finished = item.status == 2
        holder.setText(
            R.id.tv_ep_size,
            if (finished) {
                context.getString(R.string.download_status_done)
            } else {
                context.getString(
                    R.string.cache_size_mb,
                    item.progress.coerceIn(0, 100)
                )
            }
        )
        holder.setTextColor(
            R.id.tv_ep_size,
            ContextCompat.getColor(context, if (finished) R.color.color_F2F2F2 else R.color.color_FF8400)
        )
    }

    companion object {
        @JvmStatic
        fun keyOf(d: DownloadItem): String = "${d.taskId}|${d.episodeId}"
    }
}
