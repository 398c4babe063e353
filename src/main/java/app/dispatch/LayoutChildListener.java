/*
 * Relays child attach and detach events from a paging `RecyclerView` to the layout manager's
 * `pageListener`. Every detach reports `onPageDetached` when a listener exists. An attach reports
 * `onPageSelected` only when exactly one child is attached and it matches any pending target page.
 */
package app.dispatch;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatro.tianju.ui.recommendlist.adapter.AUIVideoFunctionListLayoutManager;

import app.page.PageSelectListener;

public final class LayoutChildListener implements RecyclerView.OnChildAttachStateChangeListener {

    public final AUIVideoFunctionListLayoutManager layoutManager;
    public final RecyclerView recyclerView;

    public LayoutChildListener(AUIVideoFunctionListLayoutManager layoutManager, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
        AUIVideoFunctionListLayoutManager manager = this.layoutManager;
        int position = manager.getPosition(view);
        if (manager.pageListener != null) {
            RecyclerView recyclerView = this.recyclerView;
            // If more than one child is attached, no page is selected.
            if (recyclerView.getChildCount() == 1) {
                int pendingPage = manager.pendingPage;
                // A negative `pendingPage` means there is no target. Otherwise, only the target
                // page is selected; for example, with `pendingPage` 3, an attached position 2 is
                // ignored.
                if (pendingPage < 0 || position == pendingPage) {
                    manager.pageListener.onPageSelected(position);
                    // `pendingPage` is read again after the callback, so a value changed by the
                    // listener is respected. It is cleared to -1 only if it still equals this
                    // position.
                    int pendingAfter = manager.pendingPage;
                    if (pendingAfter >= 0 && position == pendingAfter) {
                        manager.pendingPage = -1;
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {
        AUIVideoFunctionListLayoutManager manager = this.layoutManager;
        // The position is read before notifying, because the listener receives it even when the
        // view is being removed.
        int position = manager.getPosition(view);
        PageSelectListener listener = manager.pageListener;
        if (listener != null) {
            listener.onPageDetached(position);
        }
    }
}
