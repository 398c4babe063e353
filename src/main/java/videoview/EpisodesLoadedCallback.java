package videoview;

import com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView;

/**
 * Runs once the list view's adapter has taken a new list: brings position into view (kind 0 at
 * once, any other kind by a smooth scroll), then runs the caller's callback, if any.
 */
public final class EpisodesLoadedCallback implements Runnable {

    public final AUIVideoListView listView;
    public final int position;
    public final Runnable callback;
    public final int kind;

    public EpisodesLoadedCallback(AUIVideoListView listView, int position, Runnable callback, int kind) {
        this.listView = listView;
        this.position = position;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (position >= 0 && position < listView.getAdapterItemCount()) {
            if (kind == 0) {
                listView.layoutManager.scrollToPositionWithOffset(position, 0);
            } else {
                listView.getRecyclerView().smoothScrollToPosition(position);
            }
        }
        if (callback != null) {
            callback.run();
        }
    }
}
