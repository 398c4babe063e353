/*
 * Turns RecyclerView child attach and detach events into page callbacks on the layout manager's
 * PageSelectionListener. A page counts as selected only when it is the sole attached child, and
 * can be restricted to a pending target position that is cleared once reached. Each detach is
 * reported with the page's position.
 */
package app.player.ui;

import pager.PageSelectionListener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatro.tianju.ui.recommendlist.adapter.AUIVideoFunctionListLayoutManager;

public final class PagerChildListener implements RecyclerView.OnChildAttachStateChangeListener {

    public final AUIVideoFunctionListLayoutManager layoutManager;
    public final RecyclerView recyclerView;

    public PagerChildListener(AUIVideoFunctionListLayoutManager manager, RecyclerView recyclerView) {
        this.layoutManager = manager;
        this.recyclerView = recyclerView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener
    public final void onChildViewAttachedToWindow(View view) {
        int position = this.layoutManager.getPosition(view);
        PageSelectionListener listener = this.layoutManager.pageListener;
        if (listener != null) {
            // A page is treated as selected only when it is the only attached child, which filters
            // out attaches made while two pages share the screen mid-scroll.
            if (this.recyclerView.getChildCount() == 1) {
                AUIVideoFunctionListLayoutManager manager = this.layoutManager;
                // A negative pendingPosition means no target, so any lone page is selected.
                // Otherwise only the target is, for example: with pendingPosition 3, a lone page 2
                // is ignored and page 3 is selected.
                if (manager.pendingPosition < 0 || position == manager.pendingPosition) {
                    manager.pageListener.onPageSelected(position);
                    if (this.layoutManager.pendingPosition >= 0 && position == this.layoutManager.pendingPosition) {
                        // The target is cleared once reached, so later lone pages are selected
                        // freely.
                        this.layoutManager.pendingPosition = -1;
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnChildAttachStateChangeListener
    public final void onChildViewDetachedFromWindow(View view) {
        int position = this.layoutManager.getPosition(view);
        PageSelectionListener listener = this.layoutManager.pageListener;
        if (listener != null) {
            // Detach is reported without the lone-child check, so each detached page triggers it.
            listener.onPageDetached(position);
        }
    }
}
