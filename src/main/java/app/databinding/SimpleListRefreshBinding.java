package app.databinding;

import androidx.databinding.ViewDataBinding;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Same two views as ListRefreshBinding: a RecyclerView and a SwipeRefreshLayout. EMPTY_FLAGS stays
 * 0.
 */
public abstract class SimpleListRefreshBinding extends ViewDataBinding{
    public static final int EMPTY_FLAGS=0;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public SimpleListRefreshBinding(Object _bindingComponent,View _root,RecyclerView recyclerView,SwipeRefreshLayout refreshLayout){
        super(_bindingComponent, _root, EMPTY_FLAGS);
        this.recyclerView=recyclerView;
        this.refreshLayout=refreshLayout;
    }
}
