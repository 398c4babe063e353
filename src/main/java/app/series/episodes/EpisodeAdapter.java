/*
 * Supplies one player row per episode of the current series to a RecyclerView. createHolder copies
 * the player and callback references into each new EpisodePlayerHolder, so they must be set before
 * rows are built; reassigning them later does not reach existing rows. A row leaving the window
 * with its episode panel open has the panel slid away and the episode bar restored.
 */
package app.series.episodes;

import app.player.DispatchMode;
import app.playback.EventCallback;
import app.playback.PlayCallback;
import app.episode.list.EpisodeListAdapter;
import app.ui.episode.EpisodeViewHolder;
import diff.ItemDiffCallback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatro.tianju.network.bean.SeriesDetails;

public final class EpisodeAdapter extends EpisodeListAdapter {

    public SeriesDetails seriesDetails;
    public DispatchMode player;
    public PlayCallback playCallback;
    public EventCallback eventCallback;

    public EpisodeAdapter(ItemDiffCallback utils) {
        super(utils);
    }

    @Override
    public EpisodeViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131493020, parent, false);
        EpisodePlayerHolder holder = new EpisodePlayerHolder(this, itemView);
        holder.player = player;
        holder.playCallback = playCallback;
        holder.eventCallback = eventCallback;
        return holder;
    }

    @Override
    public int getItemCount() {
        // Returns 0 until seriesDetails is set; a series with 12 episodes gives 12 rows.
        return seriesDetails != null ? seriesDetails.getEpisodes().size() : 0;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        EpisodeViewHolder eholder = (EpisodeViewHolder) holder;
        super.onViewDetachedFromWindow(eholder);
        if (eholder instanceof EpisodePlayerHolder) {
            EpisodePlayerHolder playerHolder = (EpisodePlayerHolder) eholder;
            // 0 is View.VISIBLE, so only an open panel is closed; rows with a closed panel are
            // left as they are.
            if (playerHolder.episodePanel.getVisibility() == 0) {
                EpisodePlayerHolder.animateVisibility(playerHolder.episodePanel, false);
                playerHolder.episodeBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
