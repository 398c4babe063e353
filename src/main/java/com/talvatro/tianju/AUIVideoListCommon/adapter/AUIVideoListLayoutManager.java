package com.talvatro.tianju.AUIVideoListCommon.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import listeners.PageListener;

/**
 * Vertical layout manager that pages its list one item per screen: a snap helper settles every
 * scroll on a single item, and once scrolling stops the settled item is reported to listener as
 * the selected page (a new position) or the focused page (the same position again).
 */
public class AUIVideoListLayoutManager extends LinearLayoutManager {

    public PageListener listener;
    /** The page last reported selected, or NO_POSITION before the first one. */
    public int currentSelectPosition = RecyclerView.NO_POSITION;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();

    public AUIVideoListLayoutManager() {
        // LinearLayoutManager does not use the context.
        super(null, RecyclerView.VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        snapHelper.attachToRecyclerView(null);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        PageListener pageListener = listener;
        if (pageListener == null) {
            return;
        }
        pageListener.onPageScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View snapView = snapHelper.findSnapView(this);
            if (snapView != null) {
                selectPage(getPosition(snapView));
            }
        }
    }

    /** Reports position as selected when it differs from the current page, else as focused. */
    public void selectPage(int position) {
        PageListener pageListener = listener;
        if (position == RecyclerView.NO_POSITION || pageListener == null) {
            return;
        }
        if (position != currentSelectPosition) {
            currentSelectPosition = position;
            pageListener.onPageSelected(position);
        } else {
            pageListener.onPageFocused(position);
        }
    }
}
