/*
 * Binds one episode cell per EpisodeItem, showing its number and at most one status icon. Each
 * bind first hides every optional view. It then derives a grey state from the lock flag and the
 * download state. Text colour, background and icon follow from that state, the item's highlighted
 * and cached flags, and the adapter-wide pendingHighlight switch. Because pendingHighlight is
 * shared by all rows, a change to it shows only on rows that are bound again.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.download.DownloadState
import app.download.EpisodeItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R

class EpisodeNumberAdapter(layoutResId: Int, data: List<EpisodeItem>?) :
    BaseQuickAdapter<EpisodeItem, BaseViewHolder>(layoutResId, data?.toMutableList()) {
    /**
     * When true, any pending row that is not grey gets the tick icon and its cached style. The
     * plain highlighted style is then switched off for every row.
     */
    var pendingHighlight: Boolean = false

    override fun convert(holder: BaseViewHolder, item: EpisodeItem) {
        val iv_cover = holder.getView<ConstraintLayout>(R.id.seriesView)
        val titleView = holder.getView<TextView>(R.id.es_number)
        val lock = holder.getView<ImageView>(R.id.es_lock)
        val download = holder.getView<ImageView>(R.id.es_download)
        val cached = holder.getView<ImageView>(R.id.es_cached)
        // 优先用剧目的集数，若没有则回退到顺序索引+1
        val displayIndex = item.episode.episodeNumber.takeIf { it > 0 } ?: (item.index + 1)
        val title = context.getString(R.string.episode_number_sc, displayIndex)
        titleView.text = title
        // Holders are recycled, so every optional view is reset here; otherwise an icon from the
        // previous item could stay visible.
        titleView.isVisible = true
        lock.isVisible = false
        download.isVisible = false
        cached.isVisible = false
        holder.getView<View>(R.id.es_bottom_line).isVisible = false

        val locked = !item.episode.isAllowPlay
        val state = item.state
        // Grey covers locked episodes and those that are complete, downloading or disabled; grey
        // rows are shut out of both highlight styles.
        val grey =
            locked || state == DownloadState.COMPLETE || state == DownloadState.DOWNLOADING || state == DownloadState.DISABLED
        val isVipPending = pendingHighlight && state == DownloadState.PENDING && !grey
        val isHighlighted = item.highlighted
        val isCached = item.cached
        // Branch order matters: a pending, cached row in pending mode wins first, and the
        // highlighted style applies only while pending mode is off. Example: a highlighted,
        // non-grey PENDING row that is not cached, with pendingHighlight true, falls through to
        // white_alpha_60.
        val textColor = when {
            isVipPending && isCached -> R.color.app_color_theme_1
            isHighlighted && !grey && !pendingHighlight -> R.color.app_color_theme_1
            grey -> R.color.white_alpha_45
            else -> R.color.white_alpha_60
        }
        titleView.setTextColor(ContextCompat.getColor(context, textColor))
        iv_cover.setBackgroundResource(
            when {
                isVipPending && isCached -> R.drawable.bg_yellow_line_radius_12dp
                isHighlighted && !grey && !pendingHighlight -> R.drawable.bg_yellow_line_radius_3dp
                else -> R.drawable.bg_black_radius_12dp
            },
        )

        // Icons follow a priority: lock first, then complete, then downloading. Only in the
        // remaining states can the pending-mode tick appear, and only for a row counted as
        // pending.
        when {
            locked -> {
                download.isVisible = true
                download.setImageResource(R.mipmap.icon_series_channel_guide_novip)
            }

            state == DownloadState.COMPLETE -> {
                download.isVisible = true
                download.setImageResource(R.drawable.icon_episode_finish_download)
            }

            state == DownloadState.DOWNLOADING -> {
                download.isVisible = true
                download.setImageResource(R.mipmap.icon_episode_start_ing_download)
            }

            else -> {
                if (isVipPending) {
                    cached.isVisible = true
                    // The selected or unselected tick mirrors the item's cached flag.
                    cached.setImageResource(if (isCached) R.mipmap.icon_series_select_yes else R.mipmap.icon_series_select_no)
                }
            }
        }
    }
}
