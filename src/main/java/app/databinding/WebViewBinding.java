/*
 * Holds a web page screen's views: a root ConstraintLayout, a toolbar, a title text and a WebView.
 * inflate creates the layout, requires each of the three children and returns a variant 0 binding.
 * In that binding the root also serves as contentView. A missing child raises an exception naming
 * its id, and getRoot returns rootView whatever the variant.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class WebViewBinding implements ViewBinding {
  // Layout variant this binding was built for
  public final int variant;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout contentView;

  @androidx.annotation.NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @androidx.annotation.NonNull
  public final android.widget.TextView titleText;

  @androidx.annotation.NonNull
  public final WebView webView;

  public WebViewBinding(androidx.constraintlayout.widget.ConstraintLayout rootView,
      androidx.constraintlayout.widget.ConstraintLayout contentView, androidx.appcompat.widget.Toolbar toolbar,
      android.widget.TextView titleText, WebView webView, int variant) {
    // Chosen by the caller; inflate passes 0, and getRoot returns the same view whatever its
    // value.
    this.variant = variant;
    this.rootView = rootView;
    this.contentView = contentView;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.webView = webView;
  }

  @Override
  @androidx.annotation.NonNull
  public final View getRoot() {
    switch (variant) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }

  @androidx.annotation.NonNull
  public static WebViewBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    // No parent and not attached; the caller adds the root itself.
    View rootView = inflater.inflate(2131492909, null, false);
    // Holds the id being looked up, so the message after a break names the missing view.
    int id;
    missingId: {
      // Cast without a lookup because the inflated root itself is the content view; a root of
      // another type throws ClassCastException before any child is checked.
      androidx.constraintlayout.widget.ConstraintLayout contentView = (androidx.constraintlayout.widget.ConstraintLayout) rootView;

      id = 2131297540;
      androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = 2131297865;
      android.widget.TextView titleText = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297977;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The same root fills both rootView and contentView.
      return new WebViewBinding(contentView, contentView, toolbar, titleText, webView, 0);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
