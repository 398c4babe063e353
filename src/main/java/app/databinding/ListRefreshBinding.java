package app.databinding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Abstract holder for a RecyclerView and a SwipeRefreshLayout. Subclasses add the id table and
 * dirty-flag handling.
 */
public abstract class ListRefreshBinding extends ViewDataBinding{
    public static final int EMPTY_FLAGS=0;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public ListRefreshBinding(Object _bindingComponent,View _root,RecyclerView recyclerView,SwipeRefreshLayout refreshLayout){
        // EMPTY_FLAGS is always 0 for this binding.
        super(_bindingComponent, _root, EMPTY_FLAGS);
        this.recyclerView=recyclerView;
        this.refreshLayout=refreshLayout;
    }
}
