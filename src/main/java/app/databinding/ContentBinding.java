/*
 * Holds the views of one inflated screen layout as public final fields, so callers can reach them
 * without doing their own lookups. The static inflate method inflates the layout with no parent
 * and finds each child by resource id. It passes the children to the ContentBindingImpl
 * constructor, which forwards them here unchanged. The two getters return two of those fields
 * under other names. Each field is set once in the constructor and never reassigned, so a binding
 * stays tied to the view tree it was built from.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ContentBinding extends ViewDataBinding{
    /**
     * Passed to the ViewDataBinding constructor as its local field count; zero means the base
     * class tracks no observable fields for this layout.
     */
    public static final int EMPTY_FLAGS=0;
    public final ConstraintLayout rootLayout;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView countView;
    public final RecyclerView recyclerView;
    public final LinearLayout panel1Layout;
    public final LinearLayout panel2Layout;
    public final LinearLayout panel3Layout;
    public final LinearLayout panel4Layout;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView emptyView;
    public final TextView errorView;
    /**
     * Takes the child views already found, in a fixed order. No argument is checked, so a null
     * passed in is stored as is and only fails later when a caller uses that field.
     */
    public ContentBinding(Object bindingComponent,View root,ConstraintLayout rootLayout, TextView titleView, TextView subtitleView, TextView countView, RecyclerView recyclerView, LinearLayout panel1Layout, LinearLayout panel2Layout, LinearLayout panel3Layout, LinearLayout panel4Layout, SwipeRefreshLayout refreshLayout, TextView emptyView, TextView errorView){
        super(bindingComponent, root, EMPTY_FLAGS);
        this.rootLayout=rootLayout;
        this.titleView=titleView;
        this.subtitleView=subtitleView;
        this.countView=countView;
        this.recyclerView=recyclerView;
        this.panel1Layout=panel1Layout;
        this.panel2Layout=panel2Layout;
        this.panel3Layout=panel3Layout;
        this.panel4Layout=panel4Layout;
        this.refreshLayout=refreshLayout;
        this.emptyView=emptyView;
        this.errorView=errorView;
    }

    /**
     * Inflates binge_watch_fragment_layout and binds its views as DataBinderMapperImpl does: the
     * filter row (v_content, v_content_2, v_content_3), the menu panels (v_content_7, v_content_8,
     * v_content_9, v_content_10), the type tabs (v_content_12, v_content_11) and the refreshable list.
     */
    public static ContentBinding inflate(LayoutInflater inflater){
        // A null parent with attach false means the root gets no layout params from a parent and
        // joins no view group; the caller must attach it. The root is cast to ConstraintLayout
        // below, which throws ClassCastException if the layout's root is another type.
        View root=inflater.inflate(com.talvatro.tianju.R.layout.binge_watch_fragment_layout,null,false);
        // The lookup order must match the constructor's parameter order. For example, v_content_11
        // lands in emptyView and v_content_12 in errorView, and the tab getters depend on that
        // pairing. findViewById returns null for an id absent from the tree, and that null is
        // stored without a check.
        return new ContentBindingImpl(null,root,(ConstraintLayout)root,
            root.findViewById(com.talvatro.tianju.R.id.v_content),
            root.findViewById(com.talvatro.tianju.R.id.v_content_2),
            root.findViewById(com.talvatro.tianju.R.id.v_content_3),
            root.findViewById(com.talvatro.tianju.R.id.rv_list_main),
            root.findViewById(com.talvatro.tianju.R.id.v_content_7),
            root.findViewById(com.talvatro.tianju.R.id.v_content_8),
            root.findViewById(com.talvatro.tianju.R.id.v_content_9),
            root.findViewById(com.talvatro.tianju.R.id.v_content_10),
            root.findViewById(com.talvatro.tianju.R.id.srl_refresh),
            root.findViewById(com.talvatro.tianju.R.id.v_content_11),
            root.findViewById(com.talvatro.tianju.R.id.v_content_12));
    }

    /** The first type tab (v_content_12, the row's first view) under the name the binge list uses. */
    public TextView getTabShort(){
        // Returns the same object as the public errorView field, so styling through either name
        // changes the same view.
        return errorView;
    }

    /** The second type tab (v_content_11) under the name the binge list uses. */
    public TextView getTabAudio(){
        // Returns the same object as the public emptyView field, filled from v_content_11 by
        // inflate.
        return emptyView;
    }
}
