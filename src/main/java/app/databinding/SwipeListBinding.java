/*
 * Abstract binding for a list screen with a swipe-to-refresh RecyclerView, a container and several
 * title views, all final and set once in the constructor. Its static inflate builds the concrete
 * subclass straight from an inflated layout by looking up each view by id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.databinding.ViewDataBinding;

public abstract class SwipeListBinding extends ViewDataBinding {
  public static final int sDefaultFlags = 0;

  @androidx.annotation.NonNull
  public final TextView titleText;

  @androidx.annotation.NonNull
  public final TextView subtitleText;

  @androidx.annotation.NonNull
  public final FrameLayout container;

  @androidx.annotation.NonNull
  public final ImageView icon;

  @androidx.annotation.NonNull
  public final TextView actionText;

  @androidx.annotation.NonNull
  public final RecyclerView list;

  @androidx.annotation.NonNull
  public final SwipeRefreshLayout refreshLayout;

  public SwipeListBinding(Object _bindingComponent, View _root, TextView titleText,
      TextView subtitleText, FrameLayout container, ImageView icon, TextView actionText,
      RecyclerView list, SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, sDefaultFlags);
    this.titleText=titleText;
    this.subtitleText=subtitleText;
    this.container=container;
    this.icon=icon;
    this.actionText=actionText;
    this.list=list;
    this.refreshLayout=refreshLayout;
  }

  /** Inflates my_purchase_list_fragment and binds its views as DataBinderMapperImpl does. */
  public static SwipeListBinding inflate(LayoutInflater inflater) {
    // The layout is inflated with no parent and not attached, so the caller decides where the root
    // goes.
    View root = inflater.inflate(com.talvatro.tianju.R.layout.my_purchase_list_fragment, null, false);
    // The seven lookups map by position to titleText, subtitleText, container, icon, actionText,
    // list and refreshLayout. findViewById yields null for an id absent from the layout, and that
    // null is passed on as it is.
    return new SwipeListBindingImpl(null, root,
        root.findViewById(com.talvatro.tianju.R.id.v_content),
        root.findViewById(com.talvatro.tianju.R.id.v_swipe_list_4),
        root.findViewById(com.talvatro.tianju.R.id.v_swipe_list_2),
        root.findViewById(com.talvatro.tianju.R.id.v_swipe_list_3),
        root.findViewById(com.talvatro.tianju.R.id.v_swipe_list),
        root.findViewById(com.talvatro.tianju.R.id.rv_list_main),
        root.findViewById(com.talvatro.tianju.R.id.srl_refresh));
  }
}
