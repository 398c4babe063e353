/*
 * Abstract FrameLayout that shows a pull-to-refresh, vertically paged RecyclerView of episode
 * items, with subclasses supplying the adapter, layout manager and view type. The constructor
 * wires this view in as the listener of the layout manager and of the adapter's like, share,
 * action and comment callbacks. Whole lists arrive through setVideos/setVideosAt and later pages
 * through appendVideos, which keep the videos field in step with the list given to the adapter's
 * differ. Page selections reported to onPageSelected update currentPosition and ask
 * loadMoreListener for more near the end, guarded by loadingMore. Clear-screen mode is a static
 * flag pushed to visible holders and to clearScreenCallback.
 */
package com.talvatro.tianju.AUIVideoListCommon;

import tasks.ScrollRunnable;

import app.episode.list.EpisodeListAdapter;
import app.ui.episode.EpisodeViewHolder;
import videolist.PlayRecordsFragment;

import listeners.ErrorListener;
import listeners.LoadMoreListener;
import listeners.PageListener;
import listeners.ActionListener;
import listeners.VisibilityListener;
import listeners.WindowListener;

import videoview.EpisodesLoadedCallback;
import videoview.RefreshListener;
import mode.ViewType;

import app.feed2.PlayerDefaults;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aliyun.player.bean.ErrorInfo;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;
import com.talvatro.tianju.AUIVideoListCommon.adapter.AUIVideoListLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AUIVideoListView extends FrameLayout implements PageListener, ErrorListener, VisibilityListener, WindowListener, ActionListener {

    public final EpisodeListAdapter adapter;
    public final RecyclerView recyclerView;

    public final SwipeRefreshLayout swipeRefreshLayout;
    public final AUIVideoListLayoutManager layoutManager;
    public Context context;
    public LoadMoreListener loadMoreListener;
    public PlayRecordsFragment clearScreenCallback;
    public final static int DEFAULT_POSITION = 0;
    /**
     * Holds the items last handed to the adapter: setVideosAt replaces its contents, appendVideos
     * extends it, and onPageSelected measures the remaining items against its size.
     */
    public final ArrayList<SeriesEpisodeList> dataList = new ArrayList<>();
    public int currentSelectPosition = RecyclerView.NO_POSITION;

    public abstract EpisodeListAdapter createAdapter();

    public abstract ViewType getViewType();

    public abstract AUIVideoListLayoutManager createLayoutManager();

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the adapter on detach lets the RecyclerView release its bound views and
        // holders.
        recyclerView.setAdapter(null);
    }

    public AUIVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With attachToRoot true the layout is added under this view, and rootView is this view
        // itself.
        View rootView = LayoutInflater.from(context).inflate(com.talvatro.tianju.R.layout.video_list_view_common, this, true);

        recyclerView = rootView.findViewById(com.talvatro.tianju.R.id.recyclerView);

        // 下拉刷新组件
        swipeRefreshLayout = rootView.findViewById(com.talvatro.tianju.R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        // 启用缓存和固定大小
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null); // 禁用动画
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // Both factories run inside this base constructor, before any subclass constructor body,
        // so their implementations must not rely on the subclass's own fields.
        adapter = createAdapter();
        layoutManager = createLayoutManager();

        // The listener is set before the layout manager is attached so that no page event is lost.
        layoutManager.listener = this;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.likeListener = this;
        adapter.shareListener = this;
        adapter.actionListener = this;
        adapter.commentListener = this;
        adapter.episodes = new RefreshListener(this);
    }

    public final EpisodeViewHolder getViewHolder(int position) {
        return (EpisodeViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    public void replaceListUnused(List<SeriesEpisodeList> videos) {
        replaceList(videos, 0, null);
    }

    public void replaceList(List<SeriesEpisodeList> videos, int startPosition, Runnable callback) {

        this.dataList.clear();
        this.dataList.addAll(videos);
        // An empty list skips clamping because size() - 1 would be -1, and it passes the caller's
        // callback through unwrapped, leaving currentPosition as it was.
        if (videos.isEmpty()) {
            adapter.differ.submitList(new ArrayList<>(videos), callback);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        // Clamps the start into [0, size - 1]; with 5 videos a start of 7 becomes min(7, 4) = 4,
        // and a start of -3 becomes max(0, -3) = 0.
        int adjustedPosition = Math.max(DEFAULT_POSITION, Math.min(startPosition, videos.size() - 1));
        currentSelectPosition = adjustedPosition;
        // The list is a fresh copy, so later edits to this.videos do not change what the differ
        // holds.
        adapter.differ.submitList(new ArrayList<>(videos), new EpisodesLoadedCallback(this, adjustedPosition, callback, 0));
        if (swipeRefreshLayout.isRefreshing()) {
            // A completed reload ends any pull-to-refresh indicator that is still showing.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public final void refreshVisibleHolders() {
        LinearLayoutManager linearLayoutManager = layoutManager;
        if (linearLayoutManager == null) {
            return;
        }
        int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int findLastVisibleItemPosition  = layoutManager.findLastVisibleItemPosition();
        // Both lookups return -1 when nothing is laid out, so there is nothing to refresh.
        if (findFirstVisibleItemPosition < 0 || findLastVisibleItemPosition < 0) {
            return;
        }

        while (findFirstVisibleItemPosition <= findLastVisibleItemPosition) {
            EpisodeViewHolder holder = getViewHolder(findFirstVisibleItemPosition);
            // Positions in range can still lack a bound holder, hence the null check.
            if (holder != null) {
                holder.refreshClearScreen();
            }
            findFirstVisibleItemPosition++;
        }
    }

    public void setClearScreenChangedCallback(PlayRecordsFragment callback) {
        this.clearScreenCallback = callback;
    }

    public void setClearScreenEnabled(boolean enabled) {
        // The flag is static, so it applies to every list view, not only this one; visible holders
        // are refreshed first, then the callback is told.
        PlayerDefaults.clearScreenEnabled = enabled;
        refreshVisibleHolders();
        PlayRecordsFragment callback = clearScreenCallback;
        if (callback != null) {
            callback.onClearScreenChanged(enabled);
        }
    }

    // 分页相关变量
    public boolean loadingMore = false;

    public void setOnRefreshListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void appendList(List<SeriesEpisodeList> videos) {
        // Clearing the flag here is the only way onPageSelected can trigger another load-more
        // request.
        loadingMore = false;

        this.dataList.addAll(this.dataList.size(), videos);
        // Submits a full copy of the grown list rather than only the new page.
        adapter.differ.submitList(new ArrayList<>(this.dataList), null);
    }

    public int getAdapterItemCount() {
        EpisodeListAdapter adapter = this.adapter;
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public void setSuppressItemClick(boolean suppress) {
    }

    public void setRefreshLayoutEnable(boolean enable) {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public final void jumpToPosition(int position) {
        // Posting defers the scroll to a later turn of the UI thread instead of running it during
        // this call.
        recyclerView.post(new ScrollRunnable(position, 1, this));
    }

    public final EpisodeViewHolder getCurrentHolder() {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // Returns null when the position is -1 or has no bound holder.
        return (EpisodeViewHolder) recyclerView.findViewHolderForAdapterPosition(lastVisibleItemPosition);
    }

    @Override
    public void onError(ErrorInfo error) {


    }

    @Override
    public void onPageSelected(int position) {
        currentSelectPosition = position;
        ArrayList<SeriesEpisodeList> videos = this.dataList;
        // Prefetches when fewer than 5 items lie ahead: with 20 videos, selecting position 16
        // gives 20 - 16 = 4 and starts a load. loadingMore keeps a single request pending until
        // appendVideos runs.
        if (videos.size() - position < 5 && !loadingMore) {
            loadingMore = true;
            LoadMoreListener listener = loadMoreListener;
            if (listener != null) {
                listener.onLoadMore();
            }
        }
        videos.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
