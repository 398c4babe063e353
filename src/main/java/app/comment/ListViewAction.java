/*
 * Wraps a list view, a position and an action code so a list operation can be posted and run later
 * on whatever queue receives it. Action 0 does not finish on its own: it posts a new instance with
 * action 5 to the view's container, so the selection happens on a later pass. Every branch reads
 * pos and view from the final fields, so one instance always acts on the same item.
 */
package app.comment;

import app.dispatch.EpisodeAdapter;
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView;
import com.talvatro.tianju.ui.recommendlist.adapter.AUIVideoFunctionListLayoutManager;

// Runs one of several list-view operations for a position; the operation is picked by action.
public final class ListViewAction implements Runnable {
    /**
     * 0 scrolls and then selects, 1 and 5 select, 2 prepares and notifies, 3 also pauses the
     * current item, 4 pauses the others and reports a page selection, 6 only notifies, and any
     * other value resets the item.
     */
    public final int action;
    public final AUIVideoFunctionListView listView;
    public final int position;

    public ListViewAction(AUIVideoFunctionListView listView, int position, int action) {
        this.action = action;
        this.listView = listView;
        this.position = position;
    }

    @Override
    public final void run() {
        int pos = this.position;
        AUIVideoFunctionListView view = this.listView;
        switch (this.action) {
            case 0:
                int i = AUIVideoFunctionListView.ITEM_ID;
                // The selected index and both layout-manager positions are set to pos before the
                // scroll, with offset 0, so they already agree with the scroll target when it
                // runs.
                view.selectedIndex = pos;
                AUIVideoFunctionListLayoutManager lmj = view.layoutManager;
                lmj.targetPosition = pos;
                lmj.currentPosition = pos;
                lmj.scrollToPositionWithOffset(pos, 0);
                // Posting action 5 runs selectItem after this run returns and the container
                // reaches the posted task, instead of inside the scroll call.
                view.container.post(new ListViewAction(view, pos, 5));
                return;
            case 1:
                int i0 = AUIVideoFunctionListView.ITEM_ID;
                view.selectItem(pos);
                return;
            case 2:
                int j = AUIVideoFunctionListView.ITEM_ID;
                view.prepareItem(pos);
                view.notifyItemSelected(pos);
                return;
            case 3:
                int k = AUIVideoFunctionListView.ITEM_ID;
                view.prepareItem(pos);
                // Same as case 2, except the current item is paused between preparing the new item
                // and announcing it.
                view.pauseCurrent();
                view.notifyItemSelected(pos);
                return;
            case 4:
                int ii = AUIVideoFunctionListView.ITEM_ID;
                EpisodeAdapter epa = view.adapter;
                // pauseOthers runs only for an EpisodeAdapter; a null adapter fails the instanceof
                // test, but onPageSelected still runs.
                if (epa instanceof EpisodeAdapter) {
                    EpisodeAdapter episodeadapter = (EpisodeAdapter) epa;
                    episodeadapter.pauseOthers(pos);
                }
                view.onPageSelected(pos);
                return;
            case 5:
                int i1 = AUIVideoFunctionListView.ITEM_ID;
                view.selectItem(pos);
                return;
            case 6:
                int j1 = AUIVideoFunctionListView.ITEM_ID;
                view.notifyItemSelected(pos);
                return;
            default:
                int k1 = AUIVideoFunctionListView.ITEM_ID;
                // Any action code outside 0 to 6 ends here.
                view.resetItem(pos);
                return;
        }
    }
}
