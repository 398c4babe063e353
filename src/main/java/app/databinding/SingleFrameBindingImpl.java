/*
 * Concrete binding for the single-frame layout that binds nothing. Its dirty flag only records
 * whether invalidateAll has run since the last executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public final class SingleFrameBindingImpl extends SingleFrameBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    final SparseIntArray views = new SparseIntArray();
    views.put(2131296819, 1);
    views.put(2131296820, 2);
    sViewsWithIds = views;
  }

  /**
   * Defaults to 0, and the constructor does not invalidate, so hasPendingBindings stays false
   * until invalidateAll sets it to 1.
   */
  public long mDirtyFlags;

  @Override
  public final void executeBindings() {
    synchronized(this) {
      // Clears the flag only, since there is no variable or listener to apply.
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

  public SingleFrameBindingImpl(Object _bindingComponent, View root, FrameLayout container) {
    super(_bindingComponent, root,container);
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
