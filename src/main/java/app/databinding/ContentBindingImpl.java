/*
 * Concrete binding for a layout with no variables and no observable fields, so its only state is a
 * dirty flag. invalidateAll sets the flag and asks the base class to rebind. executeBindings
 * clears the flag, and hasPendingBindings reports whether a rebind is still due. All three read or
 * write mDirtyFlags under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ContentBindingImpl extends ContentBinding{
    /**
     * Static map from view resource id to an index from 1 to 15, filled once when the class loads
     * and shared by every instance.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Zero means no rebind is pending; invalidateAll sets it to 1 and executeBindings resets it to
     * 0.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(2131297747,1);
        sViewsWithIds.put(2131296958,2);
        sViewsWithIds.put(2131297381,3);
        sViewsWithIds.put(2131297378,4);
        sViewsWithIds.put(2131297380,5);
        sViewsWithIds.put(2131297379,6);
        sViewsWithIds.put(2131296931,7);
        sViewsWithIds.put(2131297487,8);
        sViewsWithIds.put(2131297455,9);
        sViewsWithIds.put(2131296942,10);
        sViewsWithIds.put(2131296637,11);
        sViewsWithIds.put(2131296640,12);
        sViewsWithIds.put(2131296642,13);
        sViewsWithIds.put(2131297449,14);
        sViewsWithIds.put(2131297194,15);
    }

    @Override
    public final void executeBindings(){
        // Only clears the flag. With no variables there is nothing to write into the views, so a
        // rebind leaves them as they are.
        synchronized(this){
            mDirtyFlags=0;
        }
    }
    @Override
    public final boolean hasPendingBindings(){
        synchronized(this){
            // True from an invalidateAll until the next executeBindings runs.
            return mDirtyFlags!=0;
        }
    }
    @Override
    public final void invalidateAll(){
        synchronized(this){
            // Set under the lock before requestRebind, so a rebind that runs at once sees the flag
            // and clears it.
            mDirtyFlags=1;
        }
        // Schedules executeBindings through the ViewDataBinding base class instead of calling it
        // directly.
        requestRebind();
    }
    public ContentBindingImpl(Object _bindingComponent,View _root, ConstraintLayout rootLayout, TextView titleView, TextView subtitleView, TextView countView, RecyclerView recyclerView, LinearLayout panel1Layout, LinearLayout panel2Layout, LinearLayout panel3Layout, LinearLayout panel4Layout, SwipeRefreshLayout refreshLayout, TextView emptyView, TextView errorView){
        super(_bindingComponent,_root,rootLayout,titleView,subtitleView,countView,recyclerView,panel1Layout,panel2Layout,panel3Layout,panel4Layout,refreshLayout,emptyView,errorView);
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
