package app.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Abstract holder for a RecyclerView and a SwipeRefreshLayout. Subclasses add the id table and
 * dirty-flag handling.
 */
public abstract class ListRefreshBinding extends f0.d_2{
    public static final int EMPTY_FLAGS=0;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public ListRefreshBinding(Object _bindingComponent,View _root,RecyclerView recyclerView,SwipeRefreshLayout refreshLayout){
        // EMPTY_FLAGS is always 0 for this binding.
        super(_bindingComponent,EMPTY_FLAGS,_root);
        this.recyclerView=recyclerView;
        this.refreshLayout=refreshLayout;
    }
}
