/*
 * Holds the views of a list card layout as public final fields: three images, a refreshable list
 * and seven text views under a ConstraintLayout root. The class has no inflate method;
 * ListCardBindingImpl supplies the constructor and forwards every view here unchanged. Each field
 * is set once and stays tied to the tree it came from.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ListCardBinding extends ViewDataBinding{
    /**
     * Passed to ViewDataBinding as the local field count; zero because no observable fields are
     * declared.
     */
    public static final int EMPTY_FLAGS=0;
    public final ConstraintLayout rootLayout;
    public final ImageView imageView1;
    public final ImageView imageView2;
    public final ImageView imageView3;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView textView4;
    public final TextView textView5;
    public final TextView textView6;
    public final TextView textView7;
    /**
     * Takes thirteen views after the binding component and root, and stores each without a null
     * check.
     */
    public ListCardBinding(Object _bindingComponent,View _root,ConstraintLayout rootLayout, ImageView imageView1, ImageView imageView2, ImageView imageView3, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout, TextView textView1, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7){
        super(_bindingComponent, _root, EMPTY_FLAGS);
        this.rootLayout=rootLayout;
        this.imageView1=imageView1;
        this.imageView2=imageView2;
        this.imageView3=imageView3;
        this.recyclerView=recyclerView;
        this.refreshLayout=refreshLayout;
        this.textView1=textView1;
        this.textView2=textView2;
        this.textView3=textView3;
        this.textView4=textView4;
        this.textView5=textView5;
        this.textView6=textView6;
        this.textView7=textView7;
    }
}
