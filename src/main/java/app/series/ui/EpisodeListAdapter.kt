/*
 * Renders episode cells in a list. Each cell marks locked episodes, gets different spacing for the
 * first and last cells, highlights one selected episode and can show a formatted duration.
 * showDuration chooses how selection works. It is either by adapter position, or by matching
 * episodeId against selectedEpisodeId, falling back to PlayRecordRepository.currentEpisodeId. Both
 * fields are read inside convert, so a change only appears once the affected rows are bound again.
 */
package app.series.ui

import adapter.ItemAdapter

import com.talvatro.tianju.R

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.cover.AppUtils
import app.cover.PlayRecordRepository
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.network.bean.SeriesEpisodeList

class EpisodeListAdapter(layoutResId: Int, data: List<Any>?) : ItemAdapter(layoutResId, data?.toMutableList()) {
    /**
     * When true, the row at position 0 is the highlighted one and the duration text is shown. When
     * false, the duration is hidden and the highlight follows episode ids.
     */
    var showDuration: Boolean = false
    /**
     * Takes precedence over the player's current episode; when null, the player's episode is used.
     */
    var selectedEpisodeId: String? = null

    /** The episodes the list holds (the adapter's data, read under the name the screens use). */
    @Suppress("UNCHECKED_CAST")
    val items: List<SeriesEpisodeList> get() = data as List<SeriesEpisodeList>

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as SeriesEpisodeList
        val episodeItem = holder.getView<ConstraintLayout>(R.id.item_layout)
        val textLayout = holder.getView<ConstraintLayout>(R.id.text_layout)
        // The lock label is hidden for playable episodes and shown otherwise.
        if(bean.isAllowPlay){
            holder.setGone(R.id.lock_tv, true)
        }else{
            holder.setVisible(R.id.lock_tv, true)
        }

        if (holder.absoluteAdapterPosition == 0) {
            // Converts dp to px with half-up rounding. For example, at density 2.625, 12dp gives
            // 31.5 + 0.5 = 32px.
            val leftPadding = (16 * context.resources.displayMetrics.density + 0.5f).toInt()
            val rightPadding = (12 * context.resources.displayMetrics.density + 0.5f).toInt()
            episodeItem.setPadding(leftPadding, 0, rightPadding, 0)
        } else if (holder.absoluteAdapterPosition == data.size - 1) {
            val leftPadding = 0
            val rightPadding = (16 * context.resources.displayMetrics.density + 0.5f).toInt()
            episodeItem.setPadding(leftPadding, 0, rightPadding, 0)
        } else {
            val leftPadding = 0
            val rightPadding = (12 * context.resources.displayMetrics.density + 0.5f).toInt()
            episodeItem.setPadding(leftPadding, 0, rightPadding, 0)
        }

        // Despite its name, this holds the adapter position, not an episode id.
        val currentEpisodeId = holder.absoluteAdapterPosition
        val isSelected =
            if (showDuration) {
                // 剧集为0的时候 默认选中
                currentEpisodeId == 0
            } else {
                // 指定的剧集 或者播放器当前正在播放的剧集
                val playingId = selectedEpisodeId ?: PlayRecordRepository.currentEpisodeId
                // A blank id or "-1" counts as no episode, so no cell is highlighted.
                !playingId.isNullOrBlank() && playingId != "-1" && bean.episodeId == playingId
            }

        val bgRes = if (isSelected) R.drawable.episode_item_current_bg else R.drawable.episode_item_bg
        textLayout.setBackgroundResource(bgRes)
        // Colors are resolved on every bind. The selected state uses white for the title and a
        // lighter tone for the duration.
        val unselectedTextColor = ContextCompat.getColor(context, R.color.color_ff1A1A1A)
        val selectedTextColor = ContextCompat.getColor(context, R.color.color_white)
        val selectedDurationColor = ContextCompat.getColor(context, R.color.color_D7DCE1)
        val titleColor = if (isSelected) selectedTextColor else unselectedTextColor
        val durationTextColor = if (isSelected) selectedDurationColor else unselectedTextColor
        holder.setTextColor(R.id.episode_name, titleColor)
        holder.setText(R.id.episode_name, bean.title)
        holder.setGone(R.id.playing_icon, true)
        val durationView = holder.getView<TextView>(R.id.time_text)
        val durationText = if (showDuration) {
            holder.setVisible(R.id.time_text, true)
            holder.setTextColor(R.id.time_text, durationTextColor)
            // 去掉图标
            durationView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            // Uses the episode's own duration, then the first source's, then 0. The result is
            // multiplied by 1000 before formatting, so "90.5" is passed on as 90500.
            val selectedEpisode = bean.duration.toDoubleOrNull()
                ?: bean.episodeSources?.firstOrNull()?.duration?.toDoubleOrNull()
                ?: 0.0
            AppUtils.formatDuration((selectedEpisode * 1000).toInt())
        } else {
            holder.setGone(R.id.time_text, true)
            ""
        }
        // Text is assigned in both branches, so a recycled view never keeps an earlier duration.
        durationView.text = durationText
    }
}
