/*
 * Binds a layout whose root is a SwipeRefreshLayout with a list inside. inflate builds the tree
 * detached and passes both views to SimpleListRefreshBindingImpl, and getSwipeRefresh returns the
 * refresh layout under a second name.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class SimpleListRefreshBinding extends ViewDataBinding{
    public static final int EMPTY_FLAGS=0;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public SimpleListRefreshBinding(Object _bindingComponent,View _root,RecyclerView recyclerView,SwipeRefreshLayout refreshLayout){
        super(_bindingComponent, _root, EMPTY_FLAGS);
        this.recyclerView=recyclerView;
        this.refreshLayout=refreshLayout;
    }

    /** Inflates fans_list_tab_fragment_layout: the refresh layout is the root, the list inside it. */
    public static SimpleListRefreshBinding inflate(LayoutInflater inflater){
        // Inflated with no parent, so the root is unattached and has no parent layout params until
        // a caller adds it.
        View root=inflater.inflate(com.talvatro.tianju.R.layout.fans_list_tab_fragment_layout,null,false);
        RecyclerView recyclerView=root.findViewById(com.talvatro.tianju.R.id.rv_list_main);
        // The root is cast to SwipeRefreshLayout, which throws ClassCastException if the layout
        // root is another type. The list lookup returns null if the id is absent, and that null is
        // stored as is.
        return new SimpleListRefreshBindingImpl(null,root,recyclerView,(SwipeRefreshLayout)root);
    }

    /** The refresh layout under the name the list fragments use. */
    public SwipeRefreshLayout getSwipeRefresh(){
        // Same object as the public refreshLayout field.
        return refreshLayout;
    }
}
