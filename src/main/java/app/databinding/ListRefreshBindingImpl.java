package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ListRefreshBindingImpl extends ListRefreshBinding{
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags;

    static {
        // Only one id is registered here, at index 1.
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
     * Overwrites the flags with 1 rather than adding a bit. It then calls Y outside the lock, so Y
     * never runs while holding this monitor.
     */
    @Override
    public final void V(){
        synchronized(this){
            mDirtyFlags=1;
        }
        Y();
    }
    public ListRefreshBindingImpl(Object _bindingComponent,View _root, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout){
        super(_bindingComponent,_root,recyclerView,refreshLayout);
    }
}
