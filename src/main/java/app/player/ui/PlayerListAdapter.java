/*
 * Feed adapter that pairs each row with a long-lived FeedItemState and a pooled AliPlayer. On
 * attach to a window, it obtains a player by a position key and reuses or creates the row's state,
 * applying any pending seek. It then wires the holder's callbacks to that state, binds it and
 * syncs it with the enclosing AUIVideoFunctionListView. On detach from a window, it suspends the
 * state in autoplay modes and resets it otherwise. The pool lives from attach to detach of the
 * RecyclerView, and bindHolder refreshes only listeners and styling.
 */
package app.player.ui;

import app.episode.list.EpisodeListAdapter;
import app.ui.episode.EpisodeViewHolder;
import app.ui.episode.PlaybackListener;

import app.dispatch.PlayerCallbackAdapter;
import app.holder.ValueHolder;

import app.player.ClickDispatcher;
import player.DisplayChangeCallback;
import player.LayoutSyncTask;
import app.player.PlayerControlsOverlay;
import player.HolderPlayerCallback;
import app.player.ViewPostRunnable;

import playback.FeedItemState;
import app.player.PlayerPool;



import diff.ItemDiffCallback;

import callbacks.LikeCallback;
import callbacks.PlayerEventListener;
import callbacks.SeriesActionCallback;
import callbacks.ShareCallback;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliPlayer;
import com.talvatro.tianju.R;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView;
import com.talvatro.tianju.ui.view.ExpandableVideoProgressBar;

/**
 * Keeps one FeedItemState per layout position in players. Entries are created on first attach of a
 * position and destroyed only when the adapter leaves the RecyclerView.
 */
public final class PlayerListAdapter extends EpisodeListAdapter {
    /**
     * Keys are layout positions, so a state follows the position, not the item at it.
     */
    public final SparseArray<FeedItemState> players = new SparseArray<>();

    public PlayerPool playerPool;
    public boolean expandedMode;
    public boolean collapsibleBottomRow;
    public boolean likeMotionEnabled;
    public boolean overlayExpanded;
    public boolean hasSeries;
    public boolean fullscreen;
    public boolean continuousPlay;
    public PlaybackListener playbackListener;
    public RecyclerView recyclerView;
    public DisplayChangeCallback displayCallback;
    public Runnable pendingAction;
    public long pendingSeekPosition = -1;
    public int pendingSeekIndex = -1;
    /** Set while a selection made by the list view (smoothSelect) rebinds the visible rows. */
    public boolean isSelecting;
    public boolean isRebinding;
    /** Whether the selection under way animates the rows into place. */
    public boolean mSelectAnimated;
    /** Run once a selection's rows are rebound. */
    public Runnable onSelectionDone;
    /** The page buttons' owners, handed to each holder on bind (see EpisodePageActions). */
    public LikeCallback onLikeListener;
    public ShareCallback onShareListener;
    public SeriesActionCallback episodeBinder;
    public PlayerEventListener onFollowListener;

    public PlayerListAdapter(ItemDiffCallback diffCallback) {
        super(diffCallback);
    }

    /**
     * Returns null for any other holder type, so callers must handle a null state.
     */
    public static FeedItemState extractPlayer(EpisodeViewHolder episodeViewHolder) {
        if (episodeViewHolder instanceof FunctionListHolder) {
            return ((FunctionListHolder) episodeViewHolder).playerView;
        }
        if (episodeViewHolder instanceof PlayerViewHolder) {
            return ((PlayerViewHolder) episodeViewHolder).getController();
        }
        return null;
    }

    @Override
    public final int getItemViewType(int i) {
        // Every row gets the same view type, chosen by hasSeries: 1 builds a PlayerViewHolder and
        // 0 a FunctionListHolder. Changing hasSeries therefore needs a full rebind.
        return this.hasSeries ? 1 : 0;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // A fresh pool is made on every attach, and release runs before the context is set, so the
        // pool starts empty with the current context.
        PlayerPool pool = new PlayerPool();
        this.playerPool = pool;
        Context context = recyclerView.getContext();
        pool.release();
        pool.context = context;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder(i, (EpisodeViewHolder) viewHolder);
    }

    @Override
    public final EpisodeViewHolder createHolder(ViewGroup viewGroup, int i) {
        if (i == 1) {
            return new PlayerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_videoplayer_episodecard, viewGroup, false), true);
        }
        FunctionListHolder itemHolder = new FunctionListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customer_layout_feed_episode_item, viewGroup, false), false);
        // The label's click listener is set once per holder here, not on each bind.
        itemHolder.getFloatingLabel().setOnClickListener(new ClickDispatcher(itemHolder, 1));
        // The collapsed bottom row is applied only when the flag is set, all three views exist and
        // the progress bar's parent is a ConstraintLayout.
        if (this.collapsibleBottomRow && itemHolder.getProgressBar() != null && itemHolder.getActionTextView() != null && itemHolder.getBottomPanel() != null && (itemHolder.getProgressBar().getParent() instanceof ConstraintLayout)) {
            ConstraintLayout constraintLayout = (ConstraintLayout) itemHolder.getProgressBar().getParent();
            // The hierarchy must also match: the bottom panel sits in that same ConstraintLayout,
            // and the action text sits inside the bottom panel. Otherwise the card keeps its
            // default layout.
            if (itemHolder.getBottomPanel().getParent() == constraintLayout && itemHolder.getActionTextView().getParent() == itemHolder.getBottomPanel()) {
                itemHolder.setCollapsed(true);
                itemHolder.updateLayoutMargins();
                int dimensionPixelSize = itemHolder.itemView.getResources().getDimensionPixelSize(R.dimen.component_dp_8);
                LayoutSyncTask syncTask = new LayoutSyncTask(itemHolder, constraintLayout, dimensionPixelSize, 1);
                IndexedLayoutListener layoutListener = new IndexedLayoutListener(syncTask, 0);
                // One listener is shared by three views, so a layout change in any of them reruns
                // the sync with the 8dp dimension.
                constraintLayout.addOnLayoutChangeListener(layoutListener);
                itemHolder.getBottomPanel().addOnLayoutChangeListener(layoutListener);
                itemHolder.getActionTextView().addOnLayoutChangeListener(layoutListener);
            }
        }
        return itemHolder;
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        // States are destroyed before the sparse array is cleared; entries are removed nowhere
        // else.
        for (int i = 0; i < this.players.size(); i++) {
            this.players.valueAt(i).destroy();
        }
        this.players.clear();
        PlayerPool pool = this.playerPool;
        if (pool != null) {
            pool.release();
            this.playerPool = null;
        }
    }

    @Override
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        AliPlayer aliPlayer;
        EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) viewHolder;
        super.onViewAttachedToWindow(episodeViewHolder);
        int layoutPosition = episodeViewHolder.getLayoutPosition();
        // A holder with no layout position (-1) is left unbound.
        if (layoutPosition >= 0) {
            SeriesEpisodeList episodeList = (SeriesEpisodeList) this.differ.getCurrentList().get(layoutPosition);
            // The pool key depends only on position, so reattaching the same position asks the
            // pool for the same key.
            String key = "episode_pos_" + layoutPosition;
            PlayerPool pool = this.playerPool;
            if (pool != null) {
                aliPlayer = pool.obtain(key);
            } else {
                aliPlayer = null;
            }
            boolean seriesMode = this.hasSeries;
            Context context = episodeViewHolder.itemView.getContext();
            SparseArray<FeedItemState> sparseArray = this.players;
            FeedItemState state = sparseArray.get(layoutPosition);
            // A state is created only on the first attach of a position and reused afterwards, so
            // playback progress survives recycling.
            if (state == null) {
                state = new FeedItemState(context);
                sparseArray.put(layoutPosition, state);
            }
            // A pending seek is consumed only by the row at pendingSeekIndex, and only when its
            // value is positive. For example, index 4 with 12000 gives row 4 a start position of
            // 12000 and resets both fields to -1. A zero value leaves them set.
            if (layoutPosition >= 0 && layoutPosition == this.pendingSeekIndex) {
                long position = this.pendingSeekPosition;
                if (position > 0) {
                    state.startPosition = position < 0 ? -1 : position;
                    state.noStartPosition = position < 0;
                    this.pendingSeekIndex = -1;
                    this.pendingSeekPosition = -1;
                }
            }
            if (episodeViewHolder instanceof FunctionListHolder) {
                FunctionListHolder itemHolder = (FunctionListHolder) episodeViewHolder;
                itemHolder.hidden = false;
                ExpandableVideoProgressBar expandableVideoProgressBar = itemHolder.getProgressBar();
                if (expandableVideoProgressBar != null) {
                    // A recycled holder would otherwise keep drawing the previous position's
                    // progress.
                    expandableVideoProgressBar.setProgress(0);
                    expandableVideoProgressBar.setBufferedProgress(0);
                    expandableVideoProgressBar.invalidate();
                }
                // Callbacks are reassigned on each attach, so a recycled holder reports to the
                // state of its new position.
                itemHolder.playerView = state;
                state.progressCallback = new HolderPlayerCallback(itemHolder, 8);
                state.stateCallback = new ValueHolder(itemHolder, 3);
                state.completionListener = new PlayerCallbackAdapter(itemHolder, 0);
                itemHolder.setOverlay(this.overlayExpanded, this.displayCallback);
                // shouldAutoPlay decides whether bindPlayer attaches the render view through the
                // state or moves it into the container directly.
                itemHolder.bindPlayer(aliPlayer, episodeList, seriesMode, shouldAutoPlay());
                RecyclerView recyclerView = this.recyclerView;
                // List sync runs only when the RecyclerView is hosted directly by an
                // AUIVideoFunctionListView.
                if (recyclerView != null && (recyclerView.getParent() instanceof AUIVideoFunctionListView)) {
                    AUIVideoFunctionListView functionListView = (AUIVideoFunctionListView) this.recyclerView.getParent();
                    if (layoutPosition >= 0) {
                        // With the detail sheet collapsed every attached row is synced; with it
                        // expanded only the selected row is resumed or paused.
                        if (!functionListView.detailSheetExpanded) {
                            functionListView.syncPlayerStateAt(layoutPosition);
                        } else if (layoutPosition == functionListView.currentSelectPosition) {
                            functionListView.resumeOrPauseAt(layoutPosition);
                        }
                        if (layoutPosition == functionListView.currentSelectPosition && !functionListView.detailSheetExpanded) {
                            PlayerListAdapter playerListAdapter = functionListView.adapter;
                            // The recent play state is updated only when the list view has no
                            // adapter or that adapter is not in series mode.
                            if (playerListAdapter == null || !playerListAdapter.hasSeries) {
                                functionListView.updateRecentPlayState(layoutPosition);
                            }
                        }
                        if (layoutPosition == functionListView.currentSelectPosition) {
                            functionListView.updateCollapseAt(layoutPosition);
                        }
                        if (layoutPosition == functionListView.currentSelectPosition && !functionListView.paused && functionListView.isPlaybackAllowed()) {
                            // Posting defers the start until after the current layout pass.
                            functionListView.recyclerView.post(new ViewPostRunnable(functionListView, layoutPosition, 6));
                        }
                    }
                }
                // prepare runs only after the state is bound to a holder and player, and the label
                // is refreshed after it.
                state.prepare();
                itemHolder.updateVisibility();
            } else if (episodeViewHolder instanceof PlayerViewHolder) {
                PlayerViewHolder seriesHolder = (PlayerViewHolder) episodeViewHolder;
                seriesHolder.bind(state);
                // The adapter's shared pendingAction is handed to each series holder, where
                // DispatchRunnable action 1 runs it.
                seriesHolder.setPendingTask(this.pendingAction);
                seriesHolder.bindEpisode(aliPlayer, episodeList, shouldAutoPlay());
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) viewHolder;
        // Animations and the player callback are dropped before the base detach.
        episodeViewHolder.resetAnimations();
        episodeViewHolder.unbindCallback();
        super.onViewDetachedFromWindow(episodeViewHolder);
        if (episodeViewHolder instanceof FunctionListHolder) {
            FunctionListHolder itemHolder = (FunctionListHolder) episodeViewHolder;
            // In fullscreen or continuous play the state is suspended; otherwise it is reset.
            if (shouldAutoPlay()) {
                FeedItemState playingState = itemHolder.playerView;
                if (playingState != null) {
                    playingState.suspend();
                    return;
                }
                return;
            }
            FeedItemState idleState = itemHolder.playerView;
            if (idleState != null) {
                idleState.reset();
            }
        } else if (episodeViewHolder instanceof PlayerViewHolder) {
            PlayerViewHolder seriesHolder = (PlayerViewHolder) episodeViewHolder;
            if (shouldAutoPlay()) {
                // Series holders also reset their controls overlay in both modes, before the
                // controller is handled.
                PlayerControlsOverlay playingOverlay = seriesHolder.getLayers();
                if (playingOverlay != null) {
                    playingOverlay.reset();
                }
                FeedItemState playingController = seriesHolder.getController();
                if (playingController != null) {
                    playingController.suspend();
                    return;
                }
                return;
            }
            PlayerControlsOverlay idleOverlay = seriesHolder.getLayers();
            if (idleOverlay != null) {
                idleOverlay.reset();
            }
            FeedItemState idleController = seriesHolder.getController();
            if (idleController != null) {
                idleController.reset();
            }
        }
    }

    @Override
    public final void bindHolder(int i, EpisodeViewHolder episodeViewHolder) {
        // The old callback is unbound only when it differs, so rebinding with the same listener
        // leaves it attached.
        if (episodeViewHolder.getPlayerCallback() != this.playbackListener) {
            episodeViewHolder.unbindCallback();
        }
        episodeViewHolder.setPlayerCallback(this.playbackListener);
        episodeViewHolder.setOnLikeListener(this.onLikeListener);
        episodeViewHolder.setOnShareListener(this.onShareListener);
        episodeViewHolder.setEpisodeBinder(this.episodeBinder);
        episodeViewHolder.setOnFollowListener(this.onFollowListener);
        if (episodeViewHolder instanceof FunctionListHolder) {
            FunctionListHolder itemHolder = (FunctionListHolder) episodeViewHolder;
            // Holder styling is set before the base bind, so super.bindHolder sees the adapter's
            // current modes.
            itemHolder.setExpandedMode(this.expandedMode);
            itemHolder.updateBottomPanel();
            itemHolder.setLikeMotionEnabled(this.likeMotionEnabled);
            itemHolder.setOverlay(this.overlayExpanded, this.displayCallback);
            super.bindHolder(i, episodeViewHolder);
        } else if (episodeViewHolder instanceof PlayerViewHolder) {
            PlayerViewHolder seriesHolder = (PlayerViewHolder) episodeViewHolder;
            SeriesEpisodeList episodeList = (SeriesEpisodeList) this.differ.getCurrentList().get(i);
        }
    }

    public final boolean shouldAutoPlay() {
        // Either flag is enough; both false means detached rows are reset, not suspended.
        return this.fullscreen || this.continuousPlay;
    }

    /**
     * Pauses every state except the one at layout position i. For example, with states at 0, 1 and
     * 2 and i = 1, states 0 and 2 are paused; a position with no state is skipped.
     */
    public final void pauseOthers(int i) {
        for (int index = 0; index < this.players.size(); index++) {
            if (this.players.keyAt(index) != i) {
                FeedItemState state = this.players.valueAt(index);
                if (state != null) {
                    state.pause();
                }
            }
        }
    }
}
