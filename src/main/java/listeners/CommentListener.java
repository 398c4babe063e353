package listeners;

import com.talvatro.tianju.network.bean.SeriesEpisodeList;

/**
 * Told of an item's seek bar or flag tap (true when the owner handled it) and of a finished
 * refresh of the list.
 */
public interface CommentListener {

    boolean onSeekBarOrFlag(SeriesEpisodeList episode);

    void onRefreshDone();
}
