/*
 * Holds the views of a header screen layout as public final fields. These include a circular
 * avatar, three icons, panels and rows, a refreshable list, eleven labels and an action button.
 * The class has no inflate or bind method of its own; HeaderBindingImpl supplies the constructor
 * that callers use and forwards every view unchanged. Each field is assigned once and keeps
 * referring to the view from the tree it was given.
 */
package app.databinding;

import androidx.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.coorchice.library.SuperTextView;
import com.talvatro.tianju.ui.view.CircleImageView;

public abstract class HeaderBinding extends ViewDataBinding{
    /**
     * Local field count handed to ViewDataBinding; zero because the layout observes no fields.
     */
    public static final int EMPTY_FLAGS=0;
    public final ConstraintLayout headerRootLayout;
    public final ConstraintLayout panelALayout;
    public final ConstraintLayout panelBLayout;
    public final CircleImageView avatarView;
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final LinearLayout row1;
    public final LinearLayout row2;
    public final LinearLayout row3;
    public final ConstraintLayout footerLayout;
    public final LinearLayout row4;
    public final RecyclerView listView;
    public final SwipeRefreshLayout refreshLayout;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;
    public final TextView label4;
    public final TextView label5;
    public final TextView label6;
    public final TextView label7;
    public final TextView label8;
    public final TextView label9;
    public final TextView label10;
    public final TextView label11;
    public final SuperTextView actionButton;
    /**
     * Twenty-six views arrive in the same order as the fields are declared. None is checked, so a
     * view the caller could not find stays null in its field.
     */
    public HeaderBinding(Object _bindingComponent,View _root,ConstraintLayout headerRootLayout, ConstraintLayout panelALayout, ConstraintLayout panelBLayout, CircleImageView avatarView, ImageView icon1, ImageView icon2, ImageView icon3, LinearLayout row1, LinearLayout row2, LinearLayout row3, ConstraintLayout footerLayout, LinearLayout row4, RecyclerView listView, SwipeRefreshLayout refreshLayout, TextView label1, TextView label2, TextView label3, TextView label4, TextView label5, TextView label6, TextView label7, TextView label8, TextView label9, TextView label10, TextView label11, SuperTextView actionButton){
        // The root goes to the base binding, and the fields are assigned only after this call
        // because Java requires super to come first.
        super(_bindingComponent, _root, EMPTY_FLAGS);
        this.headerRootLayout=headerRootLayout;
        this.panelALayout=panelALayout;
        this.panelBLayout=panelBLayout;
        this.avatarView=avatarView;
        this.icon1=icon1;
        this.icon2=icon2;
        this.icon3=icon3;
        this.row1=row1;
        this.row2=row2;
        this.row3=row3;
        this.footerLayout=footerLayout;
        this.row4=row4;
        this.listView=listView;
        this.refreshLayout=refreshLayout;
        this.label1=label1;
        this.label2=label2;
        this.label3=label3;
        this.label4=label4;
        this.label5=label5;
        this.label6=label6;
        this.label7=label7;
        this.label8=label8;
        this.label9=label9;
        this.label10=label10;
        this.label11=label11;
        this.actionButton=actionButton;
    }
}
