/*
 * Binds episode rows with a lock icon, title and comment count, and highlights the episode that
 * PlayRecordRepository reports as current. Sizing has two modes. fullWidth stretches both
 * containers to the parent. Otherwise each card is 106 dp wide, and the outer padding depends on
 * position so that the first and last rows get edge margins. currentEpisodeId is read at bind
 * time, so a change of the playing episode shows only after rows are bound again.
 */
package app.series.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import android.widget.TextView
import app.cover.PlayRecordRepository
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList

class SeriesEpisodeAdapter : BaseQuickAdapter<SeriesEpisodeList, BaseViewHolder> {
    constructor() : super(R.layout.layout_video_episode_item, null)

    /** 为 true 时条目宽度铺满父布局 */
    var fullWidth: Boolean = false

    override fun convert(holder: BaseViewHolder, item: SeriesEpisodeList) {
        val iv_cover: ConstraintLayout = holder.getView(R.id.seriesLayout)
        val seriesLayout: ConstraintLayout = holder.getView(R.id.seriesView)
        // The lock is set to GONE for playable episodes and made visible for all others.
        if (item.isAllowPlay) {
            holder.setGone(R.id.es_lock, true)
        } else {
            holder.setVisible(R.id.es_lock, true)
        }

        // Both branches set every padding and width, so a recycled holder keeps nothing from the
        // other mode.
        if (fullWidth) {
            iv_cover.setPadding(0, 0, 0, 0)
            iv_cover.layoutParams = iv_cover.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
            seriesLayout.layoutParams = seriesLayout.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
        } else {
            // Conversion from dp to px rounds to the nearest pixel: at density 2.75, 16 dp becomes
            // 44 px and 12 dp becomes 33 px.
            val pos = holder.absoluteAdapterPosition
            val leftDp = 16f
            val rightDp = 12f
            // The first row gets 16 dp on the left and 12 dp on the right, the last row 16 dp on
            // the right only, and all others 12 dp on the right. With a single item, position 0
            // matches first, so the last-row case is skipped.
            when (pos) {
                0 -> iv_cover.setPadding(
                    (leftDp * context.resources.displayMetrics.density + 0.5f).toInt(),
                    0,
                    (rightDp * context.resources.displayMetrics.density + 0.5f).toInt(),
                    0,
                )

                data.size - 1 -> iv_cover.setPadding(
                    0,
                    0,
                    (leftDp * context.resources.displayMetrics.density + 0.5f).toInt(),
                    0,
                )

                else -> iv_cover.setPadding(
                    0,
                    0,
                    (rightDp * context.resources.displayMetrics.density + 0.5f).toInt(),
                    0,
                )
            }
            iv_cover.layoutParams = iv_cover.layoutParams.apply { width = ViewGroup.LayoutParams.WRAP_CONTENT }
            val standardWidthDp = 106f
            val standardWidthPx = (standardWidthDp * context.resources.displayMetrics.density + 0.5f).toInt()
            seriesLayout.layoutParams = seriesLayout.layoutParams.apply { width = standardWidthPx }
        }

        // 当前正在播放的集高亮显示
        val currentEpisodeId = PlayRecordRepository.currentEpisodeId
        // A null, blank or "-1" current id matches no row, so nothing is highlighted.
        val isCurrent = !currentEpisodeId.isNullOrBlank() &&
            currentEpisodeId != "-1" &&
            item.episodeId == currentEpisodeId
        seriesLayout.setBackgroundResource(if (isCurrent) R.drawable.bg_yellow_line_radius_6dp else R.drawable.bg_black_radius_6dp)
        if (isCurrent) {
            holder.setTextColor(R.id.es_episode_title, ContextCompat.getColor(context, R.color.app_color_theme_1))
            holder.setTextColor(R.id.es_like, ContextCompat.getColor(context, R.color.app_color_theme_1))
        } else {
            holder.setTextColor(R.id.es_episode_title, ContextCompat.getColor(context, R.color.white))
            holder.setTextColor(R.id.es_like, ContextCompat.getColor(context, R.color.white))
        }
        // The icon variant follows the highlight state so that it matches the text colour. It is
        // then set as the left compound drawable at its intrinsic size.
        val unlike = ContextCompat.getDrawable(context, if (isCurrent) R.mipmap.icon_series_episode_unlike_s else R.mipmap.icon_series_episode_unlike_n)
        holder.setText(R.id.es_episode_title, item.title)
        holder.setText(R.id.es_like, item.commentCount.toString())
        holder.getView<TextView>(R.id.es_like).setCompoundDrawablesWithIntrinsicBounds(unlike, null, null, null)
        // spaceOne is set to GONE on every bind.
        holder.setGone(R.id.spaceOne, true)
    }
}
