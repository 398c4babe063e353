/*
 * Concrete list-refresh binding with nothing to bind but a dirty flag. invalidateAll sets the flag
 * and requests a rebind, executeBindings clears it, and hasPendingBindings reports it, each under
 * the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ListRefreshBindingImpl extends ListRefreshBinding{
    /**
     * Static map from one view resource id to index 1, filled once at class load.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Set to 1 by invalidateAll and back to 0 by executeBindings.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(2131297194,1);
    }

    @Override
    public final void executeBindings(){
        synchronized(this){
            // Clearing the flag is the whole rebind, because the layout has no variables.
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
            mDirtyFlags=1;
        }
        // Schedules executeBindings through the base class after the flag is raised.
        requestRebind();
    }
    public ListRefreshBindingImpl(Object _bindingComponent,View _root, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout){
        super(_bindingComponent,_root,recyclerView,refreshLayout);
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
