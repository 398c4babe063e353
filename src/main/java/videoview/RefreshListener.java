package videoview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView;

import listeners.LoadMoreListener;

/** A pull to refresh on the list view asks the listener its owner set for the list again. */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final AUIVideoListView listView;

    public RefreshListener(AUIVideoListView listView) {
        this.listView = listView;
    }

    @Override
    public void onRefresh() {
        LoadMoreListener listener = listView.loadMoreListener;
        if (listener != null) {
            listener.onLoadMore();
        } else {
            listView.setRefreshing(false);
        }
    }
}
