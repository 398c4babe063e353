/*
 * Holds FansListActivity and calls its updateTabColors whenever ViewPager2 reports a newly
 * selected page; scroll events are not overridden.
 */
package app.ui.callbacks;

import androidx.viewpager2.widget.ViewPager2;

import com.talvatro.tianju.ui.activity.FansListActivity;

/**
 * A ViewPager2 page change callback that forwards page selections to the activity.
 */
public final class FansListPageListener extends ViewPager2.OnPageChangeCallback {

    public final FansListActivity activity;

    public FansListPageListener(final FansListActivity activity) {
        this.activity = activity;
    }

    /**
     * The zero-based index goes through as is, so page 0 passes 0.
     */
    @Override
    public final void onPageSelected(final int position) {
        activity.updateTabColors(position);
    }
}
