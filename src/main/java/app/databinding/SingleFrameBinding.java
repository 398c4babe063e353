/*
 * Abstract binding for a layout whose only named view is a FrameLayout container; it passes the
 * root to ViewDataBinding with no flags.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class SingleFrameBinding extends ViewDataBinding {
  public static final int sDefaultFlags = 0;

  @androidx.annotation.NonNull
  public final FrameLayout container;

  public SingleFrameBinding(Object _bindingComponent, View _root, FrameLayout container) {
    super(_bindingComponent, _root, sDefaultFlags);
    this.container=container;
  }
}
