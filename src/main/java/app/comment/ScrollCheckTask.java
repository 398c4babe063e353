/*
 * Applies a deferred seek to time on the item at position once the list has settled. Each instance
 * carries the token it was created with and compares it with the view's scrollToken. When the view
 * is not in a state to seek, the task only makes sure the view is attached and does not reschedule
 * itself.
 */
package app.comment;

import app.episode.list.EpisodeViewHolder;
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView;

public final class ScrollCheckTask implements Runnable {
    public final AUIVideoFunctionListView listView;
    public final int position;
    public final long time;
    public final int token;

    public ScrollCheckTask(AUIVideoFunctionListView listView, int position, long time, int token) {
        this.listView = listView;
        this.position = position;
        this.time = time;
        this.token = token;
    }

    @Override
    public final void run() {
        AUIVideoFunctionListView view = this.listView;
        // Only acts if no newer scroll token has been issued since this task was created.
        if (this.token == view.scrollToken) {
            // A seek needs the view to be ready, ignoreScroll to be off and no selection to be
            // pending; ListViewUpdateTask clears the latter two.
            if (!view.ignoreScroll && view.isReady() && !view.isPendingSelect) {
                int position = this.position;
                EpisodeViewHolder holder = view.findHolder(position);
                if (holder != null) {
                    view.applySeek(position, this.time, holder);
                    return;
                }
                return;
            }
            // A stale token does nothing at all; when the token matches but the view is not ready,
            // it gets attached, but this task does not retry the seek.
            if (!view.isReady()) {
                view.ensureAttached();
            }
        }
    }
}
