package callbacks

import com.talvatro.tianju.network.bean.SeriesEpisodeList

/** Told when a page's creator is tapped: the follow badge or the avatar. */
interface PlayerEventListener {
    fun onFollowClick(episode: SeriesEpisodeList, userId: String?)

    fun onAvatarClick(episode: SeriesEpisodeList, userId: String?)
}
