/*
 * Concrete binding for the list card layout, which declares no variables or observable fields. It
 * forwards all views to ListCardBinding unchanged and keeps a single dirty flag. invalidateAll
 * sets the flag and requests a rebind, executeBindings clears it, and hasPendingBindings reports
 * whether it is set. All three take the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ListCardBindingImpl extends ListCardBinding{
    /**
     * Static map from view resource id to an index from 1 to 17, filled once at class load and
     * shared across instances.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Zero means nothing is pending; only invalidateAll raises it, and only to 1.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(2131296886,1);
        sViewsWithIds.put(2131297747,2);
        sViewsWithIds.put(2131297729,3);
        sViewsWithIds.put(2131296486,4);
        sViewsWithIds.put(2131296682,5);
        sViewsWithIds.put(2131296683,6);
        sViewsWithIds.put(2131296787,7);
        sViewsWithIds.put(2131297584,8);
        sViewsWithIds.put(2131297657,9);
        sViewsWithIds.put(2131296788,10);
        sViewsWithIds.put(2131297585,11);
        sViewsWithIds.put(2131297658,12);
        sViewsWithIds.put(2131296786,13);
        sViewsWithIds.put(2131297583,14);
        sViewsWithIds.put(2131297656,15);
        sViewsWithIds.put(2131297449,16);
        sViewsWithIds.put(2131297194,17);
    }

    @Override
    public final void executeBindings(){
        // Holds the lock while clearing, so a concurrent invalidateAll is not lost half-way.
        synchronized(this){
            mDirtyFlags=0;
        }
    }
    @Override
    public final boolean hasPendingBindings(){
        synchronized(this){
            // Returns true only while a rebind requested by invalidateAll has not yet run.
            return mDirtyFlags!=0;
        }
    }
    @Override
    public final void invalidateAll(){
        synchronized(this){
            // Raised before the rebind request, so the scheduled executeBindings sees it set.
            mDirtyFlags=1;
        }
        // Hands scheduling to the ViewDataBinding base class, which runs executeBindings later.
        requestRebind();
    }
    public ListCardBindingImpl(Object _bindingComponent,View _root, ConstraintLayout rootLayout, ImageView imageView1, ImageView imageView2, ImageView imageView3, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7){
        super(_bindingComponent,_root,rootLayout,imageView1,imageView2,imageView3,recyclerView,refreshLayout,textView1,textView2,textView3,textView4,textView5,textView6,textView7);
    }

    /**
     * The layout declares no variables, so no id is taken.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable fields are registered, so no change is handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
