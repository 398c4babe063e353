/*
 * Concrete binding for the header layout, which has no variables or observable fields. Its
 * constructor forwards all twenty-six views to HeaderBinding unchanged. Its only state is a dirty
 * flag: invalidateAll raises it and requests a rebind, executeBindings lowers it, and
 * hasPendingBindings reports it. Because there is nothing to bind, a rebind never touches the
 * views themselves.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.coorchice.library.SuperTextView;
import com.talvatro.tianju.ui.view.CircleImageView;

public final class HeaderBindingImpl extends HeaderBinding{
    /**
     * Static map from view resource id to an index from 1 to 37, filled once at class load and
     * shared by all instances. It has more entries than HeaderBinding has fields, so its indexes
     * do not line up one to one with those fields.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Zero when no rebind is due, 1 after invalidateAll; every access below holds the instance
     * lock.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(2131296695,1);
        sViewsWithIds.put(2131297449,2);
        sViewsWithIds.put(2131296858,3);
        sViewsWithIds.put(2131296782,4);
        sViewsWithIds.put(2131296755,5);
        sViewsWithIds.put(2131297742,6);
        sViewsWithIds.put(2131297699,7);
        sViewsWithIds.put(2131296964,8);
        sViewsWithIds.put(2131297827,9);
        sViewsWithIds.put(2131297826,10);
        sViewsWithIds.put(2131297824,11);
        sViewsWithIds.put(2131297823,12);
        sViewsWithIds.put(2131297830,13);
        sViewsWithIds.put(2131297829,14);
        sViewsWithIds.put(2131296918,15);
        sViewsWithIds.put(2131296943,16);
        sViewsWithIds.put(2131297561,17);
        sViewsWithIds.put(2131297692,18);
        sViewsWithIds.put(2131297682,19);
        sViewsWithIds.put(2131297691,20);
        sViewsWithIds.put(2131297866,21);
        sViewsWithIds.put(2131296489,22);
        sViewsWithIds.put(2131297600,23);
        sViewsWithIds.put(2131297759,24);
        sViewsWithIds.put(2131297756,25);
        sViewsWithIds.put(2131296479,26);
        sViewsWithIds.put(2131297622,27);
        sViewsWithIds.put(2131296934,28);
        sViewsWithIds.put(2131296935,29);
        sViewsWithIds.put(2131296936,30);
        sViewsWithIds.put(2131296933,31);
        sViewsWithIds.put(2131296839,32);
        sViewsWithIds.put(2131296953,33);
        sViewsWithIds.put(2131297735,34);
        sViewsWithIds.put(2131297287,35);
        sViewsWithIds.put(2131296965,36);
        sViewsWithIds.put(2131297601,37);
    }

    @Override
    public final void executeBindings(){
        synchronized(this){
            // Clearing the flag is the whole rebind, since no variable values exist to push into
            // views.
            mDirtyFlags=0;
        }
    }
    @Override
    public final boolean hasPendingBindings(){
        synchronized(this){
            // Reads under the same lock that invalidateAll and executeBindings use, so it never
            // sees a half-finished update.
            return mDirtyFlags!=0;
        }
    }
    @Override
    public final void invalidateAll(){
        synchronized(this){
            // The flag is raised before requestRebind is called, so the scheduled executeBindings
            // finds it set and clears it.
            mDirtyFlags=1;
        }
        // Asks the ViewDataBinding base class to run executeBindings; it does not run the rebind
        // inline here.
        requestRebind();
    }
    public HeaderBindingImpl(Object _bindingComponent,View _root, ConstraintLayout headerRootLayout, ConstraintLayout panelALayout, ConstraintLayout panelBLayout, CircleImageView avatarView, ImageView icon1, ImageView icon2, ImageView icon3, LinearLayout row1, LinearLayout row2, LinearLayout row3, ConstraintLayout footerLayout, LinearLayout row4, RecyclerView listView, SwipeRefreshLayout refreshLayout, TextView label1, TextView label2, TextView label3, TextView label4, TextView label5, TextView label6, TextView label7, TextView label8, TextView label9, TextView label10, TextView label11, SuperTextView actionButton){
        // Forwards the root and every view in HeaderBinding's parameter order without checking any
        // of them for null.
        super(_bindingComponent,_root,headerRootLayout,panelALayout,panelBLayout,avatarView,icon1,icon2,icon3,row1,row2,row3,footerLayout,row4,listView,refreshLayout,label1,label2,label3,label4,label5,label6,label7,label8,label9,label10,label11,actionButton);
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
