/*
 * Concrete binding for a layout with a pager, tabs, an image and three text views under a
 * ConstraintLayout root. The constructor hands all views to FeedSession in the order it receives
 * them. Its own state is a dirty flag: invalidateAll raises it and requests a rebind,
 * executeBindings lowers it, and hasPendingBindings reports whether it is raised. All three use
 * the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding extends FeedSession {
    /**
     * Static map from view resource id to an index from 1 to 7, filled once at class load and
     * shared across instances.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Zero when no rebind is pending, 1 after invalidateAll.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(2131297747,1);
        sViewsWithIds.put(2131297633,2);
        sViewsWithIds.put(2131297648,3);
        sViewsWithIds.put(2131296664,4);
        sViewsWithIds.put(2131297467,5);
        sViewsWithIds.put(2131297466,6);
        sViewsWithIds.put(2131297961,7);
    }

    @Override
    public final void executeBindings(){
        synchronized(this){
            // Clearing the flag is all a rebind does here, because the layout declares no
            // variables.
            mDirtyFlags=0;
        }
    }
    @Override
    public final boolean hasPendingBindings(){
        synchronized(this){
            return mDirtyFlags!=0;
        }
    }
    @Override
    public final void invalidateAll(){
        synchronized(this){
            // Raised under the lock before requesting the rebind, so executeBindings sees the flag
            // when it runs.
            mDirtyFlags=1;
        }
        requestRebind();
    }
    public TabPagerBinding(Object _bindingComponent,View _root,ConstraintLayout rootLayout, FrameLayout contentLayout, ImageView imageView, TabLayout indicatorView, TextView titleView, TextView detailsView, TextView countView, ViewPager2 pager){
        // Views are forwarded in the received order, so callers must pass them in that same order.
        super(_bindingComponent,_root,rootLayout,contentLayout,imageView,indicatorView,titleView,detailsView,countView,pager);
    }

    /**
     * The layout declares no variables, so no id is taken.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable fields are registered, so no change is handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
