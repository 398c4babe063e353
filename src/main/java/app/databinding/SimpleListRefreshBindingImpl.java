package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SimpleListRefreshBindingImpl extends SimpleListRefreshBinding{
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    static {
        // Registers the same single id as ListRefreshBindingImpl, at index 1.
        sViewsWithIds.put(2131297194,1);
    }

    @Override
    public final void P(){
        synchronized(this){
            mDirtyFlags=0;
        }
    }
    @Override
    public final boolean T(){
        synchronized(this){
            return mDirtyFlags!=0;
        }
    }
    /**
     * Marks the binding dirty under the lock, then calls Y with the lock released. A P running
     * between the two steps can clear the flag again.
     */
    @Override
    public final void V(){
        synchronized(this){
            mDirtyFlags=1;
        }
        Y();
    }
    public SimpleListRefreshBindingImpl(Object _bindingComponent,View _root, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout){
        super(_bindingComponent,_root,recyclerView,refreshLayout);
    }
}
