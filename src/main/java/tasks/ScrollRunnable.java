package tasks;

import com.talvatro.tianju.AUIVideoListCommon.AUIVideoListView;

/**
 * Posted to scroll the list view to position: kind 1 jumps there, any other kind scrolls smoothly.
 */
public final class ScrollRunnable implements Runnable {

    public final int position;
    public final int kind;
    public final AUIVideoListView listView;

    public ScrollRunnable(int position, int kind, AUIVideoListView listView) {
        this.position = position;
        this.kind = kind;
        this.listView = listView;
    }

    @Override
    public void run() {
        if (position < 0 || position >= listView.getAdapterItemCount()) {
            return;
        }
        if (kind == 1) {
            listView.layoutManager.scrollToPositionWithOffset(position, 0);
        } else {
            listView.getRecyclerView().smoothScrollToPosition(position);
        }
    }
}
