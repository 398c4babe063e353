/*
 * Holds MyPurchasesActivity and calls its selectTab from the ViewPager2 selection callback; no
 * other page event is overridden.
 */
package app.ui.callbacks;

import androidx.viewpager2.widget.ViewPager2;

import com.talvatro.tianju.ui.activity.MyPurchasesActivity;

/**
 * A ViewPager2 page change callback that forwards page selections to the activity.
 */
public final class MyPurchasesPageListener extends ViewPager2.OnPageChangeCallback {

    public final MyPurchasesActivity activity;

    public MyPurchasesPageListener(final MyPurchasesActivity activity) {
        this.activity = activity;
    }

    /**
     * The zero-based page index is passed unchanged, so selecting the third page calls
     * selectTab(2).
     */
    @Override
    public final void onPageSelected(final int position) {
        activity.selectTab(position);
    }
}
