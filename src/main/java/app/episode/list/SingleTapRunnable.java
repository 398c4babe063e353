/*
 * Delivers a deferred single tap as an item click, but only if no later tap has replaced it and
 * the holder still shows the same episode.
 */
package app.episode.list;

import android.text.TextUtils;

import com.talvatro.tianju.network.bean.SeriesEpisodeList;

public final class SingleTapRunnable implements Runnable {
    public final EpisodeViewHolder holder;
    /**
     * The tap's up time; it equals holder.lastTapTime only while no newer tap or reset has
     * happened.
     */
    public final long token;
    public final String episodeId;

    public SingleTapRunnable(EpisodeViewHolder holder, long token, String episodeId) {
        super();
        this.holder = holder;
        this.token = token;
        this.episodeId = episodeId;
    }

    @Override
    public final void run() {
        EpisodeViewHolder holder = this.holder;
        // A second tap, a cancel, a long press or a move past the slop changes lastTapTime, so a
        // stale runnable does nothing.
        if (holder.lastTapTime == this.token) {
            holder.pendingTap = null;
            holder.lastTapTime = 0L;
            SeriesEpisodeList currentEpisode = holder.episode;
            if (currentEpisode != null) {
                String currentId = currentEpisode.getEpisodeId();
                if (TextUtils.equals(this.episodeId, currentId)) {
                    // A holder that is no longer bound reports -1, and then no click is sent.
                    int adapterPos = holder.getBindingAdapterPosition();
                    if (holder.likeListener != null && adapterPos != -1) {
                        holder.likeListener.onItemClick(adapterPos);
                    }
                }
            }
        }
    }
}
