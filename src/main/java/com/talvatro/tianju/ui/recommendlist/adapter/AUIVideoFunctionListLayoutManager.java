package com.talvatro.tianju.ui.recommendlist.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatro.tianju.AUIVideoListCommon.adapter.AUIVideoListLayoutManager;

/**
 * The feed's paging layout manager. A list replaced at a start page, or a jump, sets
 * prevSelectPosition to that page: once a layout has placed it, it is reported selected (the
 * listener clears prevSelectPosition when it takes it). verticalScrollEnabled off stops the user's
 * vertical paging.
 */
public class AUIVideoFunctionListLayoutManager extends AUIVideoListLayoutManager {

    /** A page waiting to be reported selected once laid out, or NO_POSITION. */
    public int prevSelectPosition = RecyclerView.NO_POSITION;
    public boolean verticalScrollEnabled = true;

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int pending = prevSelectPosition;
        if (pending != RecyclerView.NO_POSITION && listener != null && findViewByPosition(pending) != null) {
            // Reported after this layout pass, as the listener may change the adapter.
            postOnAnimation(() -> {
                if (prevSelectPosition == pending && listener != null) {
                    currentSelectPosition = pending;
                    listener.onPageSelected(pending);
                }
            });
        }
    }
}
