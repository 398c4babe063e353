/*
 * Binds a layout whose root is a SwipeRefreshLayout wrapping a list. inflate builds the tree,
 * attaches it to a parent only when asked, and passes both views to ListRefreshBindingImpl.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ListRefreshBinding extends ViewDataBinding{
    public static final int EMPTY_FLAGS=0;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public ListRefreshBinding(Object _bindingComponent,View _root,RecyclerView recyclerView,SwipeRefreshLayout refreshLayout){
        super(_bindingComponent, _root, EMPTY_FLAGS);
        this.recyclerView=recyclerView;
        this.refreshLayout=refreshLayout;
    }

    /** Inflates binge_sub_list_fragment_layout: the refresh layout is the root, the list inside it. */
    public static ListRefreshBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent){
        // Passing the parent lets the root take layout params from it, while attach false keeps
        // the inflater from adding it; adding is done on the next step.
        View root=inflater.inflate(com.talvatro.tianju.R.layout.binge_sub_list_fragment_layout,parent,false);
        // The root is added only when attachToParent is true and a parent exists. With a null
        // parent the root comes back unattached, even if attachToParent is true.
        if(attachToParent&&parent!=null)parent.addView(root);
        RecyclerView recyclerView=root.findViewById(com.talvatro.tianju.R.id.rv_list_main);
        // The root is cast to SwipeRefreshLayout, which throws ClassCastException if the layout
        // root differs. A list id absent from the tree leaves recyclerView null.
        return new ListRefreshBindingImpl(null,root,recyclerView,(SwipeRefreshLayout)root);
    }
}
