package videoview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView;

import listeners.LoadMoreListener;
import videolist.PlayRecordsFragment;

/**
 * A pull to refresh on the list view asks the listener its owner set for the list again; a row's
 * clear-screen toggle (the adapter hands this on to each holder) switches the list's mode.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener, PlayRecordsFragment {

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

    @Override
    public void onClearScreenChanged(boolean enabled) {
        listView.setClearScreenEnabled(enabled);
    }
}
