/*
 * Holds one pager page's views for view binding: a gesture-handling root, a progress bar, a list
 * and the refresh layout around it. inflate builds the tree, checks that all three children exist,
 * and fixes the variant at 2. getRoot returns the same root whatever the variant is.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvatro.tianju.R;
import com.talvatro.tianju.ui.view.HomePagerGestureLayout;

public final class HomePagerItemBinding implements androidx.viewbinding.ViewBinding {
    // which layout this binding was created for
    public final int variant;
    /**
     * The inflated root view itself, returned by getRoot.
     */
    public final HomePagerGestureLayout rootLayout;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    public final SwipeRefreshLayout refreshLayout;
    /**
     * Stores the references without checks. Only inflate validates them, so a caller building a
     * binding directly can pass nulls.
     */
    public HomePagerItemBinding (HomePagerGestureLayout rootLayout,ProgressBar progressBar,RecyclerView recyclerView,SwipeRefreshLayout refreshLayout,int variant){
        this.variant=variant;
        this.rootLayout=rootLayout;
        this.progressBar=progressBar;
        this.recyclerView=recyclerView;
        this.refreshLayout=refreshLayout;
    }
    /**
     * Inflates the pager page layout (home_pager_item) as variant 2, the daily-new page. A missing
     * view throws, naming its resource.
     */
    public static HomePagerItemBinding inflate(LayoutInflater inflater){
        // A null parent with attach false leaves the root detached; the caller adds it to a
        // container.
        View view=inflater.inflate(R.layout.home_pager_item,null,false);
        ProgressBar progressBar=view.findViewById(R.id.progress_bar);
        RecyclerView recyclerView=view.findViewById(R.id.recycler_view);
        SwipeRefreshLayout refreshLayout=view.findViewById(R.id.refresh_layout);
        // Picks the first missing view in lookup order, or 0 when all three exist. For example, if
        // the progress bar is found but the list is null, this yields recycler_view, and
        // refresh_layout is not reported even if it is also missing. The check relies on resource
        // ids never being 0.
        int missing=progressBar==null?R.id.progress_bar:recyclerView==null?R.id.recycler_view:refreshLayout==null?R.id.refresh_layout:0;
        if(missing!=0){
            // getResourceName turns the id into its package, type and name text, so the message
            // says which view is absent.
            throw new NullPointerException("Missing required view with ID: "+view.getResources().getResourceName(missing));
        }
        // Casting the root throws ClassCastException if the layout's root is not a
        // HomePagerGestureLayout.
        return new HomePagerItemBinding((HomePagerGestureLayout)view,progressBar,recyclerView,refreshLayout,2);
    }
    @Override
    public final View getRoot(){
        // Each case returns the same field, so the variant does not change which view is the root.
        switch(variant){
            case 0:
            default:
            return rootLayout;
            case 1:
            return rootLayout;
            case 2:
            return rootLayout;
        }
    }
}
