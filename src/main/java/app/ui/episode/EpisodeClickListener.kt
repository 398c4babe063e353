package app.ui.episode

import android.text.TextUtils
import android.view.View

/**
 * The taps on an episode page's buttons, by case: 0 like, 1 comment, 2 share, 3 quality, 4 the
 * description's expand hint, 5 the episode list (expanded mode), 6 follow, 7 and 8 the series
 * title, 9 collect, 10 the creator's avatar, 11 more. Each goes to the page's owner for the bound
 * episode; case 4 opens or closes the description on the page itself.
 */
class EpisodeClickListener(
    private val holder: EpisodeViewHolder,
    private val episode: com.talvatro.tianju.network.bean.SeriesEpisodeList,
    private val case: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A recycled page may still hold a listener for the episode it showed before.
        val bound = holder.episodeId ?: return
        if (!TextUtils.equals(bound.episodeId, episode.episodeId)) return
        if (holder.actionListener?.hasOpenOverlay() == true) return
        val series = holder.episodeBinder
        when (case) {
            0 -> holder.onLikeListener?.onLikeClick(episode)
            1 -> series?.onCommentClick(episode)
            2 -> holder.onShareListener?.onShareClick(episode)
            3 -> series?.onQualityClick(episode)
            4 -> toggleDescription()
            5 -> series?.onEpisodesClick(episode)
            6 -> holder.onFollowListener?.onFollowClick(episode, holder.getCreatorUserId())
            7, 8 -> series?.onSeriesClick(episode)
            9 -> series?.onCollectClick(episode)
            10 -> holder.onFollowListener?.onAvatarClick(episode, holder.getCreatorUserId())
            else -> series?.onMoreClick(episode)
        }
    }

    private fun toggleDescription() {
        val desc = holder.descriptionText ?: return
        if (desc.maxLines == 1) {
            if (!holder.needsTextLayout) return
            desc.maxLines = 6
            desc.ellipsize = null
        } else {
            holder.resetDescription()
        }
    }
}
