/*
 * Concrete binding for the simple list-refresh layout, which has no variables. Its state is a
 * single dirty flag: invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports it, each under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SimpleListRefreshBindingImpl extends SimpleListRefreshBinding{
    /**
     * Static map from a single view resource id to index 1, filled once at class load.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Zero means no rebind is pending; only invalidateAll sets it, to 1.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(2131297194,1);
    }

    @Override
    public final void executeBindings(){
        synchronized(this){
            // Only resets the flag, since there are no variable values to write into views.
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
        // The flag is raised first, so the rebind scheduled here finds it set and clears it.
        requestRebind();
    }
    public SimpleListRefreshBindingImpl(Object _bindingComponent,View _root, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout){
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
