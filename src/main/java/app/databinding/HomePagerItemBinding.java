package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvatro.tianju.ui.view.HomePagerGestureLayout;

/**
 * Plain holder for a pager page: root layout, progress bar and refreshable list.
 */
public final class HomePagerItemBinding implements androidx.viewbinding.ViewBinding {
    // which layout this binding was created for
    public final int variant;
    public final HomePagerGestureLayout rootLayout;

    public final ProgressBar progressBar;

    public final RecyclerView recyclerView;

    public final SwipeRefreshLayout refreshLayout;
    /**
     * The variant is stored exactly as given and is not range-checked.
     */
    public HomePagerItemBinding (HomePagerGestureLayout rootLayout,ProgressBar progressBar,RecyclerView recyclerView,SwipeRefreshLayout refreshLayout,int variant){
        this.variant=variant;
        this.rootLayout=rootLayout;
        this.progressBar=progressBar;
        this.recyclerView=recyclerView;
        this.refreshLayout=refreshLayout;
    }
    @Override
    public final View getRoot(){
        // Every variant returns the same root, including values outside 0 to 2 through default, so
        // variant changes nothing here.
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
