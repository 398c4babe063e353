/*
 * Concrete swipe-list binding that forwards its seven views to the parent and binds nothing
 * itself. Its dirty flag only tracks whether a rebind is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeListBindingImpl extends SwipeListBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    // Maps seven resource ids to slots 1 to 7; the constructor takes its views as parameters
    // instead of reading slots.
    final SparseIntArray views = new SparseIntArray();
    views.put(2131296639, 1);
    views.put(2131296637, 2);
    views.put(2131296643, 3);
    views.put(2131296638, 4);
    views.put(2131296641, 5);
    views.put(2131297449, 6);
    views.put(2131297194, 7);
    sViewsWithIds = views;
  }

  /**
   * Starts at 0 because the constructor does not invalidate; invalidateAll sets it to 1, and
   * executeBindings sets it back to 0.
   */
  public long mDirtyFlags;

  @Override
  public final void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  public SwipeListBindingImpl(Object _bindingComponent, View root, TextView titleText,
      TextView subtitleText, FrameLayout container, ImageView icon, TextView actionText,
      RecyclerView list, SwipeRefreshLayout refreshLayout) {
    // Passes the views through in the order the parent constructor declares.
    super(_bindingComponent, root,titleText,subtitleText,container,icon,actionText,list,refreshLayout);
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
