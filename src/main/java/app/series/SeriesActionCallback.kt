package app.series

import com.talvatro.tianju.network.bean.SeriesEpisodeList
import listeners.EpisodeActionListener

/**
 * The feed list's owner, told when a page's series area is tapped so it can show that episode's
 * series. The list also passes on what happens to the episode each page shows; an owner given as
 * a lambda takes only the tap.
 */
fun interface SeriesActionCallback : EpisodeActionListener {
    fun onItemViewClick(episode: SeriesEpisodeList)

    override fun notifyEpisodeSwitched(episode: SeriesEpisodeList) {}
    override fun notifyEpisodeSelected(episode: SeriesEpisodeList) {}
    override fun notifyEpisodeLoaded(episode: SeriesEpisodeList) {}
    override fun notifyEpisodeFailed(episode: SeriesEpisodeList) {}
    override fun notifyEpisodeStarted(episode: SeriesEpisodeList) {}
    override fun notifyEpisodeEnded(episode: SeriesEpisodeList) {}
    override fun notifyEpisodeShown(episode: SeriesEpisodeList) {}
    override fun notifyEpisodeTapped(episode: SeriesEpisodeList) {}
    override fun notifyEpisodeUpdated(episode: SeriesEpisodeList) {}
    override fun notifyEpisodeAdded(episode: SeriesEpisodeList) {}
    override fun notifyEpisodeRemoved(episode: SeriesEpisodeList) {}
    override fun notifyEpisodeDownloaded(episode: SeriesEpisodeList) {}
}
