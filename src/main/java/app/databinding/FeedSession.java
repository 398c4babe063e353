/*
 * Declares the views of the tab-and-pager layout as public final fields and hands the root to
 * ViewDataBinding; a subclass supplies the views and any binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

/**
 * Base of the tab-and-pager binding (binge_library_fragment_layout): the root, the content frame,
 * the header image, the tab strip, three header texts and the pager.
 */
public abstract class FeedSession extends ViewDataBinding {
    /**
     * Passed as the third argument of the ViewDataBinding constructor, which takes it as the count
     * of observed local fields; zero means none are tracked.
     */
    public static final int EMPTY_FLAGS = 0;
    public final ConstraintLayout rootLayout;
    public final FrameLayout contentLayout;
    public final ImageView imageView;
    public final TabLayout indicatorView;
    public final TextView titleView;
    public final TextView detailsView;
    public final TextView countView;
    public final ViewPager2 pager;

    public FeedSession(Object bindingComponent, View root, ConstraintLayout rootLayout, FrameLayout contentLayout,
            ImageView imageView, TabLayout indicatorView, TextView titleView, TextView detailsView, TextView countView,
            ViewPager2 pager) {
        // The superclass is set up before any field is assigned; each final field then keeps the
        // view it was given for as long as the binding lives.
        super(bindingComponent, root, EMPTY_FLAGS);
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.indicatorView = indicatorView;
        this.titleView = titleView;
        this.detailsView = detailsView;
        this.countView = countView;
        this.pager = pager;
    }
}
