/*
 * Adapts episode lists to two holder kinds and does the player work lazily. `onBindViewHolder`
 * only binds data. `onViewAttachedToWindow` fetches a pooled `AliPlayer` by position, reuses or
 * creates that position's `RenderView`, applies any pending seek, wires up the holder, and asks
 * the parent `AUIVideoFunctionListView` to prepare, play or sync the item. When a view detaches,
 * its controller is paused or stopped depending on autoplay; when the adapter leaves the
 * `RecyclerView`, every controller is released and the pool is reset.
 */
package app.dispatch;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliPlayer;
import com.talvatro.tianju.R;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView;

import app.comment.ListViewAction;
import app.comment.OnIndexChangeListener;
import app.decor.DecorViewHelper;
import app.episode.list.BaseEpisodeViewHolder;
import app.episode.list.EpisodeListAdapter;
import app.episode.list.SelectionHolder;
import app.host.EpisodeHost;
import app.player.PlayerPool;
import app.player.RenderView;
import app.tasks.HashCombiner;

/**
 * 视频列表适配器
 */
public final class EpisodeAdapter extends EpisodeListAdapter {
    public RecyclerView recyclerView;

    /**
     * Maps adapter position to `RenderView`. Entries are created on first attach, reused on later
     * attaches, and released only in `onDetachedFromRecyclerView`.
     */
    public final SparseArray controllers = new SparseArray<>();

    public boolean autoPlay;
    public boolean continuousPlay;
    public boolean clickListener;
    public boolean dynamicLayout;
    public boolean progressListener;
    public boolean scrolling;
    public boolean hideFuncitonList;
    public OnIndexChangeListener stateListener;
    public SelectionHolder selectionHolder;
    public PlayerPool playerPool;
    public Runnable pendingAction;
    /**
     * A value of -1 means no pending seek. The seek is consumed when the view at `pendingPosition`
     * attaches.
     */
    public long pendingSeekPosition = -1;
    public int pendingPosition = -1;
    public EpisodeAdapter(@NonNull EpisodeHost episodeHost) {
        super(episodeHost);
    }

    /**
     * Returns null for any other holder type, or when the holder has no controller yet.
     */
    public static RenderView getController(BaseEpisodeViewHolder holder) {
        if (holder instanceof EpisodeViewHolder) {
            return ((EpisodeViewHolder) holder).videoController;
        } else if (holder instanceof PlayerViewHolder) {
            return ((PlayerViewHolder) holder).controller;
        }
        return null;
    }


    @Override
    public final BaseEpisodeViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1, which `getItemViewType` returns while `hideFuncitonList` is set, gets the
        // player holder; every other type gets an episode holder with click dispatch.
        if (viewType == 1) {
            return new PlayerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_video, parent, false), true);
        }
        EpisodeViewHolder holder = new EpisodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false), false);
        holder.functionView.setOnClickListener(new ClickDispatcher(holder, 0));
        // Layout listeners are added only when the hierarchy matches the expected shape: the
        // progress bar sits in a `ConstraintLayout`, the footer is its sibling, and the title is
        // inside the footer. Any other shape skips them.
        if (dynamicLayout && holder.progressBar != null && holder.title != null && holder.footer != null && holder.progressBar.getParent() instanceof ConstraintLayout) {
            View parentView = (ConstraintLayout) holder.progressBar.getParent();
            if (holder.footer.getParent() == parentView && holder.title.getParent() == holder.footer) {
                holder.layoutReady = true;
                holder.initViews();
                final int targetWidth = holder.itemView.getResources().getDimensionPixelSize(R.dimen.aui_recommend_video_item_small_margin);
                ActionRunnable updateRunnable = new ActionRunnable(holder, parentView, targetWidth, 0);
                // One listener is shared by the parent, the footer and the title, so a layout
                // change in any of them reruns the same update.
                OnLayoutChangeListener listener = new BoundLayoutListener(updateRunnable, 0);
                parentView.addOnLayoutChangeListener(listener);
                holder.footer.addOnLayoutChangeListener(listener);
                holder.title.addOnLayoutChangeListener(listener);
            }
        }
        return holder;
    }

    @Override
    public final void bindEpisode(int offset, BaseEpisodeViewHolder holder) {
        SelectionHolder selectionHolder2 = selectionHolder;
        // A holder that was bound under a different selection holder drops its old selection
        // before taking the current one.
        if (holder.selection != selectionHolder2) {
            holder.resetSelection();
        }
        holder.selection = selectionHolder2;

        if (holder instanceof EpisodeViewHolder) {
            // The adapter flags are copied onto the holder before `super.bindEpisode`, so base
            // binding already sees them.
            holder.clickListener = this.clickListener;
            holder.attachListeners();
            ((EpisodeViewHolder) holder).setProgressListener(this.progressListener);
            ((EpisodeViewHolder) holder).bindState(this.scrolling, this.stateListener);
            super.bindEpisode(offset, holder);
        } else if (holder instanceof PlayerViewHolder) {
            SeriesEpisodeList episode = differ.episodes.get(offset);
        }

    }

    public final boolean isAutoPlayEnabled() {
        return autoPlay || continuousPlay;
    }

    /**
     * Keys are adapter positions. Every controller except the one at `except` is paused; passing
     * -1 pauses them all.
     */
    public final void pauseOthers(int except) {
        for (int i = 0; i < controllers.size(); i++) {
            if (controllers.keyAt(i) != except) {
                RenderView controller = (RenderView) controllers.valueAt(i);
                if (controller != null) {
                    controller.pause();
                }
            }
        }

    }

    @Override
    public final int getItemViewType(int position) {
        // Every position returns the same type, so the flag switches the whole list between the
        // two holder layouts.
        return hideFuncitonList ? 1 : 0;
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // A fresh pool is created on each attach. It is reset before the context is assigned, so
        // it starts empty.
        PlayerPool ratioVideoViewRecycled = new PlayerPool();
        this.playerPool = ratioVideoViewRecycled;
        Context context = recyclerView.getContext();
        ratioVideoViewRecycled.reset();
        ratioVideoViewRecycled.context = context;
    }

    @Override
    public final void onBindViewHolder(@NonNull BaseEpisodeViewHolder holder, int position) {
        // Only data is bound here. Controllers and players are wired up when the view attaches to
        // the window.
        bindEpisode(position, holder);
    }

    @Override
    public final void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        // Every stored controller is released and the map is cleared; the next attach to a
        // `RecyclerView` creates new controllers and a new pool.
        for (int i = 0; i < controllers.size(); i++) {
            RenderView controller = (RenderView) controllers.valueAt(i);
            controller.release();
        }
        controllers.clear();
        PlayerPool ratioVideoViewRecycled = this.playerPool;
        if (ratioVideoViewRecycled != null) {
            ratioVideoViewRecycled.reset();
            this.playerPool = null;
        }
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull BaseEpisodeViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The layout position serves as both the list index and the controller key. A negative
        // value means the holder is not laid out, and the method returns before touching any
        // state.
        int lastTapPosition = holder.getLayoutPosition();
        if (lastTapPosition < 0) return;
        SeriesEpisodeList episode = differ.episodes.get(lastTapPosition);
        String cacheKey = HashCombiner.makeKey(lastTapPosition, "episode_pos_");
        // The player is looked up by a key derived from the position, and is null when the adapter
        // is not attached to a `RecyclerView`.
        AliPlayer player = playerPool != null ? playerPool.getPlayer(cacheKey) : null;
        RenderView controller = (RenderView) controllers.get(lastTapPosition);
        // Controllers are created lazily and stored, so a view that scrolls back in gets the same
        // controller.
        if (controller == null) {
            controller = new RenderView(holder.itemView.getContext());
            controllers.put(lastTapPosition, controller);
        }
        // The pending seek is handed over only if it is positive, and then both pending fields
        // reset to -1. A zero or negative value leaves the pending position in place.
        if (lastTapPosition >= 0 && lastTapPosition == pendingPosition) {
            long pendingSeek = pendingSeekPosition;
            if (pendingSeek > 0) {
                if (pendingSeek < 0) {
                    pendingSeek = -1;
                }
                controller.seekTarget = pendingSeek;
                controller.seekPending = pendingSeek < 0;
                pendingPosition = -1;
                pendingSeekPosition = -1;
            }
        }
        if (holder instanceof EpisodeViewHolder) {
            EpisodeViewHolder holder2 = (EpisodeViewHolder) holder;
            holder2.hidden = false;
            // A recycled holder may carry the previous item's progress. All values are zeroed,
            // marks are set to -1, and the bar is redrawn.
            if (holder2.progressBar != null) {
                holder2.progressBar.progressValue = 0;
                holder2.progressBar.bufferedValue = 0;
                holder2.progressBar.secondaryValue = 0;
                holder2.progressBar.markStart = -1;
                holder2.progressBar.markEnd = -1;
                holder2.progressBar.invalidate();
            }
            // The controller is assigned before `bindState` and `bindPlayer`, because both do
            // nothing without it. The callbacks are replaced on every attach so they point at this
            // holder.
            holder2.videoController = controller;
            holder2.videoController.progressSync = new BoundRunnable(holder2, 0);
            holder2.videoController.lifecycleHook = new DecorViewHelper(holder2, 2);

            ((EpisodeViewHolder) holder).bindState(this.scrolling, this.stateListener);
            ((EpisodeViewHolder) holder).bindPlayer(player, episode, this.hideFuncitonList, this.isAutoPlayEnabled());
            if (recyclerView != null && recyclerView.getParent() instanceof AUIVideoFunctionListView) {
                AUIVideoFunctionListView videoFunctionListView = (AUIVideoFunctionListView) recyclerView.getParent();
                if (lastTapPosition >= 0) {
                    // While the list view is not scrolling, every attached item is prepared.
                    // During a scroll, only the current item is refreshed.
                    if (!videoFunctionListView.scrollActive) {
                        videoFunctionListView.prepareItem(lastTapPosition);
                    } else if (lastTapPosition == videoFunctionListView.currentPosition) {
                        videoFunctionListView.refreshItem(lastTapPosition);
                    }
                    // Auto-play starts only on the current page, with no scroll in progress, and
                    // only when the list view's adapter does not hide the function list.
                    if (lastTapPosition == videoFunctionListView.currentPosition && !videoFunctionListView.scrollActive) {
                        EpisodeAdapter listAdapter = videoFunctionListView.adapter;
                        if (listAdapter == null || !listAdapter.hideFuncitonList) {
                            videoFunctionListView.playItem(lastTapPosition);
                        }
                    }
                    if (lastTapPosition == videoFunctionListView.currentPosition) {
                        videoFunctionListView.syncItem(lastTapPosition);
                    }
                    // 当前页且列表处于可见状态时，延后执行列表动作
                    if (lastTapPosition == videoFunctionListView.currentPosition && !videoFunctionListView.paused && videoFunctionListView.isPageVisible()) {
                        // Posting defers the action until after the current attach and layout
                        // pass.
                        videoFunctionListView.recyclerView.post(new ListViewAction(videoFunctionListView, lastTapPosition, 6));
                    }
                }
            }

            // The overlay is placed last, once the controller is prepared and all listeners are
            // set.
            controller.prepare();
            holder2.refreshVisibility();
        } else if (holder instanceof PlayerViewHolder) {
            ((PlayerViewHolder) holder).bind(controller);
            ((PlayerViewHolder) holder).pendingRunnable = pendingAction;
            ((PlayerViewHolder) holder).attachPlayer(player, episode, this.isAutoPlayEnabled());
        }
    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull BaseEpisodeViewHolder holder) {
        // The holder's own state is released and its selection cleared before the base class
        // handles the detach.
        holder.release();
        holder.resetSelection();

        super.onViewDetachedFromWindow(holder);

        if (holder instanceof EpisodeViewHolder) {
            RenderView controller = ((EpisodeViewHolder) holder).videoController;
            // With autoplay or continuous play, a detached item's controller is only paused;
            // otherwise it is stopped.
            if (isAutoPlayEnabled()) {
                if (controller != null) {
                    controller.pausePlayer();
                }
            } else {
                if (controller != null) {
                    controller.stopPlayer();
                }
            }
        } else if (holder instanceof PlayerViewHolder) {
            PlayerViewHolder playerHolder = (PlayerViewHolder) holder;
            // The player holder's overlay is reset so a reused holder starts without leftover
            // controls.
            if (playerHolder.overlay != null) {
                playerHolder.overlay.reset();
            }
            RenderView controller = playerHolder.controller;
            if (isAutoPlayEnabled()) {
                if (controller != null) {
                    controller.pausePlayer();
                }
            } else {
                if (controller != null) {
                    controller.stopPlayer();
                }
            }
        }
    }

}
