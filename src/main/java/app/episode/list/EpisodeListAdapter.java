/*
 * Supplies episode rows to a list: the items live in a diffing helper built from the given
 * ItemDiffCallback and a shared two-thread background pool. Holders come from the subclass hook
 * createHolder. On bind, the adapter's listener fields and the PlayRecordsFragment are
 * copied onto each holder before it receives the episode at that position. Both the item count and
 * the item lookup read the helper's current list f, so they always agree with the last list it
 * published.
 */
package app.episode.list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatro.tianju.network.bean.SeriesEpisodeList;

import app.ui.episode.EpisodeViewHolder;

import diff.ItemDiffCallback;
import listeners.CommentListener;
import listeners.EpisodeActionListener;
import listeners.LikeListener;
import listeners.ShareListener;
import videolist.PlayRecordsFragment;

public abstract class EpisodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AsyncListDiffer<Object> differ;
    public LikeListener likeListener;
    public ShareListener shareListener;
    public EpisodeActionListener actionListener;
    public CommentListener commentListener;
    public PlayRecordsFragment episodes;

    public EpisodeListAdapter(ItemDiffCallback dc) {
        // The config builder diffs on one two-thread pool shared by every adapter.
        this.differ = new AsyncListDiffer<>(new AdapterListUpdateCallback(this), new AsyncDifferConfig.Builder<>(dc).build());
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public abstract EpisodeViewHolder createHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.bindHolder(position, (EpisodeViewHolder) holder);
    }

    public void bindHolder(int position, EpisodeViewHolder holder) {
        // The cast assumes every item in the helper's list is a SeriesEpisodeList, and a position
        // outside the list throws from get.
        SeriesEpisodeList episode = (SeriesEpisodeList) this.differ.getCurrentList().get(position);
        // Listeners are copied on every bind, so a listener field changed on the adapter reaches
        // only rows bound after the change.
        holder.likeListener = this.likeListener;
        holder.shareListener = this.shareListener;
        holder.episodeActionListener = this.actionListener;
        holder.commentListener = this.commentListener;
        holder.playRecordsFragment = this.episodes;
        holder.bind(episode);
    }

    @Override
    public int getItemCount() {
        return this.differ.getCurrentList().size();
    }
}
