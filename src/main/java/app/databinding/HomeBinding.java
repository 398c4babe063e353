/*
 * Holds the views of a home-style screen layout that comes in six shapes. Each constructor takes
 * one shape's concrete widget types in its own order and records the matching variant number, 0 to
 * 5. Fields are declared with the broadest type the shapes share, such as View or ViewGroup, so a
 * caller who needs a widget's own type must read variant first and then cast. getRoot returns
 * rootView whatever the variant. Two getters expose the header image and the area that sizes it
 * under the names an insets listener reads.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.viewbinding.ViewBinding;

public final class HomeBinding implements ViewBinding {
  // Layout variant this binding was built for
  public final int variant;

  @androidx.annotation.NonNull
  public final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final TextView titleText;

  @androidx.annotation.NonNull
  public final View iconView;

  @androidx.annotation.NonNull
  public final ImageView imageView;

  @androidx.annotation.NonNull
  public final ConstraintLayout contentView;

  @androidx.annotation.NonNull
  public final ViewGroup listView;

  /**
   * This is not always a refresh layout. It holds a SwipeRefreshLayout in variants 0 and 1, a
   * LinearLayout in 3, a FrameLayout in 4, an EditText in 2 and an ImageView in 5, so check
   * variant before casting.
   */
  @androidx.annotation.NonNull
  public final View refreshLayout;

  /**
   * In variant 1 this holds an ImageView rather than text; every other variant passes a TextView.
   */
  @androidx.annotation.NonNull
  public final View subtitleText;

  @androidx.annotation.NonNull
  public final View toolbar;

  /**
   * Variant 3. The six constructors differ only by parameter types, so the argument order at the
   * call site decides which variant is built. For example, after two ConstraintLayouts and an
   * ImageView, a RecyclerView in fourth place builds variant 0, while an ImageView there builds
   * variant 5.
   */
  public HomeBinding(ConstraintLayout rootView, TextView titleText, LinearLayout iconView, ImageView imageView,
      ConstraintLayout contentView, LinearLayout listView, LinearLayout refreshLayout, TextView subtitleText,
      TextView toolbar) {
    this.variant = 3;
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconView = iconView;
    this.imageView = imageView;
    this.contentView = contentView;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.subtitleText = subtitleText;
    this.toolbar = toolbar;
  }

  /** The header image, under the name the insets listener uses. */
  public final ImageView getIvTop() {
    return imageView;
  }

  /** The full-width area whose width sizes the header image (read by the insets listener). */
  public final ConstraintLayout getBg2() {
    return contentView;
  }

  @Override
  @androidx.annotation.NonNull
  public final View getRoot() {
    // Every branch yields rootView, so the returned view never depends on the variant.
    switch (variant) {
      case 0:
        return rootView;
      case 1:
        return rootView;
      case 2:
        return rootView;
      case 3:
        return rootView;
      case 4:
        return rootView;
      default:
        return rootView;
    }
  }

  /**
   * Variant 4: the header image is an AppCompatImageButton, and iconView receives a TextView.
   */
  public HomeBinding(ConstraintLayout rootView, TextView titleText, AppCompatImageButton imageView,
      ConstraintLayout contentView, FrameLayout listView, FrameLayout refreshLayout, TextView subtitleText,
      TextView iconView, AppCompatTextView toolbar) {
    this.variant = 4;
    this.rootView = rootView;
    this.titleText = titleText;
    this.imageView = imageView;
    this.contentView = contentView;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.subtitleText = subtitleText;
    this.iconView = iconView;
    this.toolbar = toolbar;
  }

  /**
   * Variant 2: refreshLayout receives an EditText, and both listView and iconView receive
   * RecyclerViews.
   */
  public HomeBinding(ConstraintLayout rootView, TextView titleText, ConstraintLayout contentView,
      EditText refreshLayout, ImageView imageView, RecyclerView listView, RecyclerView iconView, Toolbar toolbar,
      TextView subtitleText) {
    this.variant = 2;
    this.rootView = rootView;
    this.titleText = titleText;
    this.contentView = contentView;
    this.refreshLayout = refreshLayout;
    this.imageView = imageView;
    this.listView = listView;
    this.iconView = iconView;
    this.toolbar = toolbar;
    this.subtitleText = subtitleText;
  }

  /**
   * Variant 5: refreshLayout and iconView both receive ImageViews, and listView receives a
   * RecyclerView.
   */
  public HomeBinding(ConstraintLayout rootView, ConstraintLayout contentView, ImageView imageView,
      ImageView refreshLayout, ImageView iconView, RecyclerView listView, Toolbar toolbar, TextView titleText,
      TextView subtitleText) {
    this.variant = 5;
    this.rootView = rootView;
    this.contentView = contentView;
    this.imageView = imageView;
    this.refreshLayout = refreshLayout;
    this.iconView = iconView;
    this.listView = listView;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Variant 0: listView is a RecyclerView and refreshLayout a SwipeRefreshLayout, a pairing it
   * shares with variant 1.
   */
  public HomeBinding(ConstraintLayout rootView, ConstraintLayout contentView, ImageView imageView,
      RecyclerView listView, SwipeRefreshLayout refreshLayout, TextView titleText, TextView subtitleText,
      LinearLayout iconView, Toolbar toolbar) {
    this.variant = 0;
    this.rootView = rootView;
    this.contentView = contentView;
    this.imageView = imageView;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.iconView = iconView;
    this.toolbar = toolbar;
  }

  /**
   * Variant 1: it matches variant 0 for the list and refresh views, but subtitleText receives an
   * ImageView.
   */
  public HomeBinding(ConstraintLayout rootView, ConstraintLayout contentView, LinearLayout iconView,
      ImageView imageView, ImageView subtitleText, RecyclerView listView, SwipeRefreshLayout refreshLayout,
      Toolbar toolbar, TextView titleText) {
    this.variant = 1;
    this.rootView = rootView;
    this.contentView = contentView;
    this.iconView = iconView;
    this.imageView = imageView;
    this.subtitleText = subtitleText;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
    this.titleText = titleText;
  }
}
