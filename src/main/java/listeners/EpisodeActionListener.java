package listeners;

import com.talvatro.tianju.network.bean.SeriesEpisodeList;

/** Told of what happens to the episode an item shows, for the list's owner to act on. */
public interface EpisodeActionListener {

    void notifyEpisodeSwitched(SeriesEpisodeList episode);

    void notifyEpisodeSelected(SeriesEpisodeList episode);

    void notifyEpisodeLoaded(SeriesEpisodeList episode);

    void notifyEpisodeFailed(SeriesEpisodeList episode);

    void notifyEpisodeStarted(SeriesEpisodeList episode);

    void notifyEpisodeEnded(SeriesEpisodeList episode);

    void notifyEpisodeShown(SeriesEpisodeList episode);

    void notifyEpisodeTapped(SeriesEpisodeList episode);

    void notifyEpisodeUpdated(SeriesEpisodeList episode);

    void notifyEpisodeAdded(SeriesEpisodeList episode);

    void notifyEpisodeRemoved(SeriesEpisodeList episode);

    void notifyEpisodeDownloaded(SeriesEpisodeList episode);
}
