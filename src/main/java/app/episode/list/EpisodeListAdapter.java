/*
 * Supplies episode rows to a list: the items live in a diffing helper built from the given
 * EpisodeDiffCallback and a shared two-thread background pool. Holders come from the subclass hook
 * createEpisodeHolder. On bind, the adapter's listener fields and the PlayRecordsFragment are
 * copied onto each holder before it receives the episode at that position. Both the item count and
 * the item lookup read the helper's current list f, so they always agree with the last list it
 * published.
 */
package app.episode.list;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.J_2;
import androidx.recyclerview.widget.T_2;
import androidx.recyclerview.widget.c_2;
import androidx.recyclerview.widget.d_2;
import androidx.recyclerview.widget.f_2;
import androidx.recyclerview.widget.x0_2;

import app.ui2.TaggedHolder;

import com.talvatro.tianju.network.bean.SeriesEpisodeList;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import diff.EpisodeDiffCallback;
import listeners.CommentListener;
import listeners.EpisodeActionListener;
import listeners.LikeListener;
import listeners.ShareListener;

public abstract class EpisodeListAdapter extends T_2 {
    public final f_2 differ;
    public LikeListener likeListener;
    public ShareListener shareListener;
    public EpisodeActionListener actionListener;
    public CommentListener commentListener;
    public PlayRecordsFragment episodes;

    public EpisodeListAdapter(EpisodeDiffCallback dc) {
        J_2 listCallback = new J_2(this);
        Object mainThreadExecutor = f_2.h;
        c_2 adapterCallback = new c_2(this);
        // Lazily create the shared background executor used for diffing
        synchronized (d_2.a) {
            // The lock on d_2.a means adapters created at the same time still build only one pool,
            // and every later adapter reuses the same two threads.
            if (d_2.b == null) {
                d_2.b = Executors.newFixedThreadPool(2);
            }
        }
        ExecutorService defaultExecutor = d_2.b;
        TaggedHolder config = new TaggedHolder(15, defaultExecutor, dc);
        this.differ = new f_2(adapterCallback, config);
        this.differ.d.add(listCallback);
    }

    @NonNull
    @Override
    public final x0_2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createEpisodeHolder(parent, viewType);
    }

    public abstract EpisodeViewHolder createEpisodeHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull x0_2 holder, int position) {
        this.bindEpisode(position, (EpisodeViewHolder) holder);
    }

    public void bindEpisode(int position, EpisodeViewHolder holder) {
        // The cast assumes every item in the helper's list is a SeriesEpisodeList, and a position
        // outside the list throws from get.
        SeriesEpisodeList episode = (SeriesEpisodeList) this.differ.f.get(position);
        // Listeners are copied on every bind, so a listener field changed on the adapter reaches
        // only rows bound after the change.
        holder.likeListener = this.likeListener;
        holder.shareListener = this.shareListener;
        holder.actionListener = this.actionListener;
        holder.commentListener = this.commentListener;
        holder.playRecordsFragment = this.episodes;
        holder.bind(episode);
    }

    @Override
    public int getItemCount() {
        return this.differ.f.size();
    }
}
