/*
 * Declares the search screen's views as final fields, filled once by the constructor. The
 * constructor also passes the binding component and root to ViewDataBinding with no flags. The
 * class is abstract: a concrete subclass supplies the views in order and the rebinding logic. It
 * also holds the screen's activity in a mutable field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatro.tianju.ui.activity.SearchActivity;

import androidx.databinding.ViewDataBinding;

public abstract class SearchActivityBinding extends ViewDataBinding {
  /**
   * Zero, handed to the superclass constructor as its flag argument.
   */
  public static final int sDefaultFlags = 0;

  @androidx.annotation.NonNull
  public final AppCompatImageView backButton;

  @androidx.annotation.NonNull
  public final TextView cancelText;

  @androidx.annotation.NonNull
  public final AppCompatImageView clearButton;

  @androidx.annotation.NonNull
  public final TextView hintText;

  @androidx.annotation.NonNull
  public final LinearLayout historyLayout;

  @androidx.annotation.NonNull
  public final RecyclerView historyList;

  @androidx.annotation.NonNull
  public final TextView historyText;

  @androidx.annotation.NonNull
  public final RecyclerView hotList;

  @androidx.annotation.NonNull
  public final TextView moreText;

  @androidx.annotation.NonNull
  public final ConstraintLayout recommendLayout;

  @androidx.annotation.NonNull
  public final RecyclerView recommendList;

  @androidx.annotation.NonNull
  public final TextView recommendText;

  @androidx.annotation.NonNull
  public final RecyclerView resultList;

  @androidx.annotation.NonNull
  public final NestedScrollView scrollView;

  @androidx.annotation.NonNull
  public final ConstraintLayout searchBar;

  @androidx.annotation.NonNull
  public final ImageView searchIcon;

  @androidx.annotation.NonNull
  public final AppCompatEditText searchInput;

  @androidx.annotation.NonNull
  public final RecyclerView suggestList;

  @androidx.annotation.NonNull
  public final TextView suggestText;

  @androidx.annotation.NonNull
  public final RecyclerView tagList;

  @androidx.annotation.NonNull
  public final TextView titleText;

  @androidx.annotation.NonNull
  public final Toolbar toolbar;

  @androidx.annotation.NonNull
  public final AppCompatImageView voiceButton;

  /**
   * The only field that is not final; the constructor does not set it, and it may be null.
   */
  @androidx.annotation.Nullable
  public SearchActivity activity;

  /**
   * Parameters are positional, and many share a type: six RecyclerViews, seven TextViews and three
   * AppCompatImageViews. Swapping two arguments of the same type still compiles but stores the
   * wrong view in a field, so callers must follow this exact order.
   */
  public SearchActivityBinding(Object _bindingComponent, View _root,
      AppCompatEditText searchInput, AppCompatImageView backButton, ImageView searchIcon,
      AppCompatImageView voiceButton, AppCompatImageView clearButton,
      ConstraintLayout searchBar, ConstraintLayout recommendLayout,
      LinearLayout historyLayout, NestedScrollView scrollView, RecyclerView historyList,
      RecyclerView hotList, RecyclerView resultList, RecyclerView recommendList,
      RecyclerView suggestList, RecyclerView tagList, Toolbar toolbar,
      TextView historyText, TextView titleText, TextView cancelText, TextView hintText,
      TextView suggestText, TextView moreText, TextView recommendText) {
    super(_bindingComponent, _root, sDefaultFlags);
    // Assignments follow the parameter order, not the order of the field declarations.
    this.searchInput=searchInput;
    this.backButton=backButton;
    this.searchIcon=searchIcon;
    this.voiceButton=voiceButton;
    this.clearButton=clearButton;
    this.searchBar=searchBar;
    this.recommendLayout=recommendLayout;
    this.historyLayout=historyLayout;
    this.scrollView=scrollView;
    this.historyList=historyList;
    this.hotList=hotList;
    this.resultList=resultList;
    this.recommendList=recommendList;
    this.suggestList=suggestList;
    this.tagList=tagList;
    this.toolbar=toolbar;
    this.historyText=historyText;
    this.titleText=titleText;
    this.cancelText=cancelText;
    this.hintText=hintText;
    this.suggestText=suggestText;
    this.moreText=moreText;
    this.recommendText=recommendText;
  }
}
