/*
 * Binds each download entry into a row: an episode label, a title with a fallback, a status line,
 * a rounded file size, and a check box that appears only while editMode is on. Selection lives in
 * selectedIds, keyed by the item id. convert only reads it, so changes show only after rows are
 * rebound.
 */
package app.series.ui

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import app.download.DownloadItem
import adapter.ItemAdapter
import java.util.Locale

class CacheListAdapter : ItemAdapter(R.layout.transfer_item_layout, null) {
    var editMode: Boolean = false
    val selectedIds = linkedSetOf<String>()

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as DownloadItem

        holder.setText(R.id.tvEpisodeSeq, context.getString(R.string.episode_all, bean.episodeNumber))

        // An empty title is replaced by a string built from the series title and the episode
        // number.
        val title = bean.title.ifEmpty {
            context.getString(R.string.episode_number, bean.seriesTitle, bean.episodeNumber)
        }
        holder.setText(R.id.series_title, title)

        // A positive progress takes precedence over duration. For example, zero progress and 125
        // seconds gives "2:05", and zero for both gives the failure text.
        val durationText = if (bean.progress > 0) {
            context.getString(R.string.download_wait, bean.progress)
        }else{
            if(bean.durationSeconds>0) {
                val duration = bean.durationSeconds / 60
                val seconds = bean.durationSeconds % 60
                context.getString(R.string.episode_duration, "$duration:${seconds.toString().padStart(2, '0')}")
            }else{
                context.getString(R.string.download_fail)
            }
        }
        holder.setText(R.id.tvEpisodeDuration, durationText)

        val sizeBytes = bean.fileSize
        // Sizes below 1024 KB show as truncated KB, so 500 bytes shows "0KB". From 10 MB up the MB
        // value is truncated. Below that, %.0f rounds half up, so 1,572,864 bytes (1.5 MB) shows
        // "2M".
        val sizeText = if (sizeBytes <= 0) {
            "0B"
        } else {
            val kb = sizeBytes / 1024.0
            when {
                kb < 1024 -> "${kb.toInt()}KB"
                else -> {
                    val mb = kb / 1024.0
                    if (mb >= 10) {
                        String.format(Locale.US, "%dM", mb.toInt())
                    } else {
                        String.format(Locale.US, "%.0fM", mb)
                    }
                }
            }
        }
        holder.setText(R.id.tvSize, sizeText)

        // Both branches set the check box because recycled rows keep the visibility and image from
        // the previous item.
        if (editMode) {
            holder.setVisible(R.id.check_box, true)
            val selected = selectedIds.contains(bean.id)
            holder.setImageResource(
                R.id.check_box,
                if (selected) R.mipmap.check_box_s else R.mipmap.check_box_n
            )
        } else {
            holder.setGone(R.id.check_box, true)
        }
    }
}
