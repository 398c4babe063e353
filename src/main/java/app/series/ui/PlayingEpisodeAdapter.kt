/*
 * Binds the episode picker of the playing screen, marking the playing row with the active color
 * and a voice wave view. A row counts as playing when it matches selectedEpisodeId or
 * playingEpisodeNumber, so callers set either one and then refresh. A blank id or a number of zero
 * or below disables that match.
 */
package app.series.ui

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.view.VoiceWaveView
import adapter.ItemAdapter

/**
 * 播放页面选集列表。
 *
 * - episodeNumber 缺失时以位置 +1 兜底。
 * - 当前播放项显示音波动画，隐藏或解绑时停止动画。
 */
class PlayingEpisodeAdapter(
    val showSubtitle: Boolean,
    val durationFormatter: Function1<SeriesEpisodeList, String?>,
) : ItemAdapter(R.layout.item_playing_episode, null) {

    var selectedEpisodeId: String? = null
    var playingEpisodeNumber: Int = -1

    override fun convert(holder: BaseViewHolder, item: Any) {
        val episode = item as SeriesEpisodeList

        val position = holder.bindingAdapterPosition
        // Example: an episode number of 0 at position 4 shows as 5. A holder with no position (-1)
        // falls back to 0.
        val episodeNumber = if (episode.episodeNumber > 0) {
            episode.episodeNumber
        } else {
            position + 1
        }

        val isPlaying =
            (!selectedEpisodeId.isNullOrBlank() && episode.episodeId == selectedEpisodeId) ||
                (playingEpisodeNumber > 0 && episodeNumber == playingEpisodeNumber)

        val tvNumber = holder.getView<TextView>(R.id.tv_episode_number)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)

        val activeColor = ContextCompat.getColor(context, R.color.color_active_text)
        val normalColor = ContextCompat.getColor(context, R.color.color_normal_text)
        val textColor = if (isPlaying) activeColor else normalColor

        tvNumber.text = episodeNumber.toString()
        tvNumber.setTextColor(textColor)

        tvTitle.text = episode.title
        tvTitle.setTextColor(textColor)

        val voiceWave = holder.getView<VoiceWaveView>(R.id.voice_wave_view)
        voiceWave.visibility = if (isPlaying) View.VISIBLE else View.GONE
        // This only stops the animation and never starts it, so a hidden wave never keeps running
        // on a recycled row.
        if (voiceWave.visibility != View.VISIBLE) {
            voiceWave.stopAnimation()
        }

        val flTail = holder.getView<View>(R.id.fl_tail)
        val tvSubtitle = holder.getView<TextView>(R.id.tv_episode_subtitle)
        // The formatter is not called when subtitles are off, and a null or blank result hides the
        // whole tail.
        val subtitleText = if (showSubtitle) durationFormatter(episode) else null
        if (!showSubtitle || subtitleText.isNullOrBlank()) {
            flTail.visibility = View.GONE
        } else {
            flTail.visibility = View.VISIBLE
            tvSubtitle.text = subtitleText
        }
    }

    /**
     * Stops the wave when the row leaves the window. getViewOrNull returns null for a layout
     * without that view, and the call is then skipped.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        holder.getViewOrNull<VoiceWaveView>(R.id.voice_wave_view)?.stopAnimation()
        super.onViewDetachedFromWindow(holder)
    }
}
