/*
 * Finishes binding the episode item at a position. Action 0 binds the holder, clears the layout
 * manager's target and the view's binding and pending-select flags, then calls the bound hooks.
 * Any other action clears ignoreScroll and posts a copy of itself with action 0 to the container,
 * so binding runs on a later pass. The animated flag is carried over unchanged; when it is false,
 * action 0 ends by pausing the current item.
 */
package app.comment;

import app.episode.list.EpisodeViewHolder;
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView;
import com.talvatro.tianju.ui.recommendlist.adapter.AUIVideoFunctionListLayoutManager;

public final class ListViewUpdateTask implements Runnable {
    public final int action;
    public final boolean animated;
    public final AUIVideoFunctionListView listView;
    public final int position;

    public ListViewUpdateTask(AUIVideoFunctionListView listView, int position, boolean animated, int action) {
        this.action = action;
        this.listView = listView;
        this.position = position;
        this.animated = animated;
    }

    @Override
    public final void run() {
        boolean anim = this.animated;
        int pos = this.position;
        AUIVideoFunctionListView view = this.listView;
        switch (this.action) {
            case 0:
                int i = AUIVideoFunctionListView.ITEM_ID;
                EpisodeViewHolder holder = view.findHolder(pos);
                // If no holder is found, binding is skipped, but onHolderBound is still called
                // with null.
                if (holder != null) {
                    // An attached holder is bound through episodeBinder; otherwise bindHolder is
                    // used.
                    if (view.isHolderAttached(pos)) {
                        view.episodeBinder.bind(pos, holder);
                    } else {
                        view.bindHolder(pos, holder);
                    }
                }
                AUIVideoFunctionListLayoutManager layoutManager = view.layoutManager;
                // The double negation is a plain instanceof test, so a null layout manager leaves
                // the target untouched.
                if (!(!(layoutManager instanceof AUIVideoFunctionListLayoutManager))) {
                    layoutManager.targetPosition = -1;
                }
                // Clearing isPendingSelect lets a later ScrollCheckTask apply its seek, since that
                // task skips while the flag is set.
                view.isBinding = false;
                view.isPendingSelect = false;
                view.onHolderBound(pos, holder);
                view.onPostBind(pos);
                if (!anim) {
                    view.pauseCurrent();
                    return;
                }
                return;
            default:
                // ignoreScroll is cleared here, before binding is posted, so scroll checks resume
                // as soon as this step runs.
                view.ignoreScroll = false;
                view.container.post(new ListViewUpdateTask(view, pos, anim, 0));
                return;
        }
    }
}
