/*
 * Wraps the views of a profile-style content layout that exists in three shapes, variants 0 to 2.
 * Each shape is built by its own constructor, with different concrete widgets behind the same
 * fields. getRoot picks the root by variant: contentLayout for 0, headerLayout for 1 and
 * outerLayout for the rest. The static bind looks up every required child of an inflated
 * NestedScrollView, fails on the first missing id and builds a variant 2 instance. A set of
 * getters reads the fields under names used by one screen, and several of them cast to variant 1's
 * types.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import app.databinding.EmptyStateBinding;
import androidx.viewbinding.ViewBinding;

public final class ProfileContentBinding implements ViewBinding {
  // Layout variant this binding was built for; decides which view is the root
  public final int variant;

  @androidx.annotation.NonNull
  public final ViewGroup headerLayout;

  @androidx.annotation.NonNull
  public final View headerView;

  @androidx.annotation.NonNull
  public final RecyclerView recyclerView;

  @androidx.annotation.NonNull
  public final ViewGroup bodyLayout;

  @androidx.annotation.NonNull
  public final View bodyView;

  /**
   * Typed Object because the variants store unrelated things here: a LinearLayout in variant 1, a
   * nested EmptyStateBinding in variant 0 and a TextView in variant 2.
   */
  @androidx.annotation.NonNull
  public final Object userInfo;

  @androidx.annotation.NonNull
  public final ConstraintLayout contentLayout;

  @androidx.annotation.NonNull
  public final TextView nameText;

  @androidx.annotation.NonNull
  public final TextView phoneText;

  @androidx.annotation.NonNull
  public final TextView addressText;

  /**
   * Holds a Toolbar in variant 1 and a NestedScrollView in variants 0 and 2; getRoot depends on
   * the NestedScrollView case for variant 2.
   */
  @androidx.annotation.NonNull
  public final ViewGroup outerLayout;

  @androidx.annotation.NonNull
  public final TextView timeText;

  @androidx.annotation.NonNull
  public final TextView statusText;

  @androidx.annotation.NonNull
  public final TextView countText;

  @androidx.annotation.NonNull
  public final TextView hintText;

  /**
   * Variant 1. The constructors are told apart only by parameter types, so the argument order
   * chooses the variant.
   */
  public ProfileContentBinding(LinearLayout headerLayout, ImageView headerView, RecyclerView recyclerView,
      LinearLayout bodyLayout, RecyclerView bodyView, LinearLayout userInfo, ConstraintLayout contentLayout,
      TextView nameText, TextView phoneText, TextView addressText, Toolbar outerLayout, TextView timeText,
      TextView statusText, TextView countText, TextView hintText) {
    this.variant = 1;
    this.headerLayout = headerLayout;
    this.headerView = headerView;
    this.recyclerView = recyclerView;
    this.bodyLayout = bodyLayout;
    this.bodyView = bodyView;
    this.userInfo = userInfo;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.outerLayout = outerLayout;
    this.timeText = timeText;
    this.statusText = statusText;
    this.countText = countText;
    this.hintText = hintText;
  }

  @Override
  @androidx.annotation.NonNull
  public final View getRoot() {
    // The casts match what each variant's constructor stored: variant 1 received a LinearLayout as
    // headerLayout, and variant 2 a NestedScrollView as outerLayout. So neither cast fails on an
    // instance built by its own constructor.
    switch (variant) {
      case 0:
        return contentLayout;
      case 1:
        return (LinearLayout) headerLayout;
      default:
        return (NestedScrollView) outerLayout;
    }
  }

  /**
   * rootView must be a NestedScrollView; otherwise the cast after the fifth lookup throws
   * ClassCastException.
   */
  @androidx.annotation.NonNull
  public static ProfileContentBinding bind(@androidx.annotation.NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the first required view
    // that was not found.
    int id;
    // Each of the 27 lookups leaves this block early if it returns null; the constructor call at
    // the end runs only when all 27 are found.
    missingId: {
      id = 2131296430;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // This view is looked up only to confirm it is present and is not kept. The same holds for
      // every lookup below whose result is not stored in a local.
      id = 2131296437;
      if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131296853;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131296854;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131296889;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      // Placed after five lookups, so a layout missing one of those views reports the missing id
      // rather than a ClassCastException.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = 2131297117;
      LinearLayout headerView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = 2131297265;
      LinearLayout bodyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = 2131297294;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131297441;
      if ((LinearLayout) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297495;
      if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297586;
      TextView phoneText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = 2131297587;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297623;
      TextView addressText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = 2131297624;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297642;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297696;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = 2131297786;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297787;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297867;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = 2131297868;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297877;
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = 2131297882;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131297883;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297902;
      TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = 2131297903;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131297907;
      TextView userInfoText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userInfoText == null) {
        break missingId;
      }

      id = 2131297908;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      // This resolves to the variant 2 constructor. scrollView fills both outerLayout and
      // headerLayout, so getRoot on the result returns the same rootView passed in; bodyText and
      // userInfoText land in bodyView and userInfo.
      return new ProfileContentBinding(scrollView, nameText, scrollView, headerView, bodyLayout, recyclerView,
          phoneText, addressText, timeText, contentLayout, statusText, countText, hintText, bodyText,
          userInfoText);
    }
    // getResourceName turns the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Variant 0: userInfo holds a nested EmptyStateBinding, and bodyView holds an AppCompatEditText.
   */
  public ProfileContentBinding(ConstraintLayout contentLayout, TextView nameText, TextView phoneText,
      TextView addressText, TextView timeText, TextView statusText, ConstraintLayout headerLayout,
      AppCompatEditText bodyView, ConstraintLayout headerView, EmptyStateBinding userInfo,
      RecyclerView recyclerView, NestedScrollView outerLayout, ConstraintLayout bodyLayout, TextView countText,
      TextView hintText) {
    this.variant = 0;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.timeText = timeText;
    this.statusText = statusText;
    this.headerLayout = headerLayout;
    this.bodyView = bodyView;
    this.headerView = headerView;
    this.userInfo = userInfo;
    this.recyclerView = recyclerView;
    this.outerLayout = outerLayout;
    this.bodyLayout = bodyLayout;
    this.countText = countText;
    this.hintText = hintText;
  }

  /**
   * Variant 2, the shape bind produces; outerLayout and headerLayout are both NestedScrollViews.
   */
  public ProfileContentBinding(NestedScrollView outerLayout, TextView nameText, NestedScrollView headerLayout,
      LinearLayout headerView, LinearLayout bodyLayout, RecyclerView recyclerView, TextView phoneText,
      TextView addressText, TextView timeText, ConstraintLayout contentLayout, TextView statusText,
      TextView countText, TextView hintText, TextView bodyView, TextView userInfo) {
    this.variant = 2;
    this.outerLayout = outerLayout;
    this.nameText = nameText;
    this.headerLayout = headerLayout;
    this.headerView = headerView;
    this.bodyLayout = bodyLayout;
    this.recyclerView = recyclerView;
    this.phoneText = phoneText;
    this.addressText = addressText;
    this.timeText = timeText;
    this.contentLayout = contentLayout;
    this.statusText = statusText;
    this.countText = countText;
    this.hintText = hintText;
    this.bodyView = bodyView;
    this.userInfo = userInfo;
  }

  // Variant 1 (the creator reward records screen) reads its views under these names.

  /** The date scope selector (bodyView in variant 1). */
  public RecyclerView getBodyIcon() {
    // In variants 0 and 2, bodyView holds an edit text or a text view, so this cast throws
    // ClassCastException there.
    return (RecyclerView) bodyView;
  }

  /** The arrow beside the series filter (headerView in variant 1). */
  public ImageView getHeaderIcon() {
    // headerView is a ConstraintLayout in variant 0 and a LinearLayout in variant 2, neither of
    // them an ImageView, so the cast succeeds only on variant 1.
    return (ImageView) headerView;
  }

  /** The toolbar (outerLayout in variant 1). */
  public Toolbar getScrollRoot() {
    // Variants 0 and 2 store a NestedScrollView in outerLayout, so the cast fails for them.
    return (Toolbar) outerLayout;
  }

  /**
   * No cast is needed because every constructor stores a TextView in nameText; the same holds for
   * the two getters below.
   */
  public TextView getTabAll() {
    return nameText;
  }

  public TextView getTabPending() {
    return phoneText;
  }

  public TextView getTabSettled() {
    return addressText;
  }

  /** The summary's total (timeText in variant 1). */
  public TextView getPriceText() {
    return timeText;
  }

  /** The summary block (contentLayout in variant 1). */
  public ConstraintLayout getRootLayout() {
    return contentLayout;
  }
}
