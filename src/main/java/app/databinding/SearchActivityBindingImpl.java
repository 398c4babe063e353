/*
 * Concrete binding for the search screen. It maps the inflated views into a 29-slot array, hands
 * them to the abstract parent by position and wires nine click listeners. Slots 0 to 9 hold the
 * root and the nine clickable views, while sViewsWithIds lists resource ids only for slots 10 to
 * 28. The constructor ends with invalidateAll, which sets the dirty bit 0x2 and requests a rebind.
 * executeBindings then clears the flags under the lock and, when that bit was set, attaches each
 * listener to its view.
 */
package app.databinding;

import android.util.SparseIntArray;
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

import app.listener.ClickHandler;
import app.listener.ClickListener;
import binding.BindingInflater;

public final class SearchActivityBindingImpl extends SearchActivityBinding implements ClickHandler {
  /**
   * Maps each resource id to its slot in the bindings array; only slots 10 to 28 are listed.
   */
  public static final SparseIntArray sViewsWithIds;

  public final ClickListener onBackClick;

  public final ClickListener onCancelClick;

  public final ClickListener onClearClick;

  public final ClickListener onHistoryClick;

  public final ClickListener onMoreClick;

  public final ClickListener onRecommendClick;

  public final ClickListener onSuggestClick;

  public final ClickListener onTitleClick;

  public final ClickListener onVoiceClick;

  static {
    final SparseIntArray views = new SparseIntArray();
    views.put(2131297540, 10);
    views.put(2131296956, 11);
    views.put(2131296609, 12);
    views.put(2131296790, 13);
    views.put(2131296660, 14);
    views.put(2131297057, 15);
    views.put(2131296899, 16);
    views.put(2131297796, 17);
    views.put(2131296944, 18);
    views.put(2131297280, 19);
    views.put(2131297795, 20);
    views.put(2131297279, 21);
    views.put(2131297797, 22);
    views.put(2131297281, 23);
    views.put(2131296903, 24);
    views.put(2131296957, 25);
    views.put(2131297297, 26);
    views.put(2131297295, 27);
    views.put(2131297296, 28);
    sViewsWithIds = views;
  }

  /**
   * Starts with every bit set; the constructor's invalidateAll replaces this with 0x2 before any
   * rebind.
   */
  public long mDirtyFlags = -1L;

  public SearchActivityBindingImpl(View root) {
    // 29 is the array size: slot 0 is the root, and the highest slot the constructor reads is 28.
    this(root, BindingInflater.mapBindings(root,29,null,sViewsWithIds));
  }

  private SearchActivityBindingImpl(View root, Object[] bindings) {
    super(null, root,(AppCompatEditText)bindings[12],(AppCompatImageView)bindings[1],(ImageView)bindings[13],(AppCompatImageView)bindings[3],(AppCompatImageView)bindings[6],(ConstraintLayout)bindings[16],(ConstraintLayout)bindings[24],(LinearLayout)bindings[18],(NestedScrollView)bindings[15],(RecyclerView)bindings[21],(RecyclerView)bindings[19],(RecyclerView)bindings[23],(RecyclerView)bindings[27],(RecyclerView)bindings[28],(RecyclerView)bindings[26],(Toolbar)bindings[10],(TextView)bindings[4],(TextView)bindings[5],(TextView)bindings[2],(TextView)bindings[22],(TextView)bindings[8],(TextView)bindings[7],(TextView)bindings[9]);
    // These calls clear the tags of the views in slots 0 to 9, the ones sViewsWithIds does not
    // list.
    this.backButton.setTag(null);
    this.voiceButton.setTag(null);
    this.clearButton.setTag(null);
    ((ConstraintLayout) bindings[0]).setTag(null);
    this.historyText.setTag(null);
    this.titleText.setTag(null);
    this.cancelText.setTag(null);
    this.suggestText.setTag(null);
    this.moreText.setTag(null);
    this.recommendText.setTag(null);
    // Stores this binding as the root's tag, so the binding can later be found from the view.
    setRootTag(root);
    // The number identifies the clicked view to the handler
    this.onSuggestClick = new ClickListener(this, 8);
    this.onClearClick = new ClickListener(this, 6);
    this.onHistoryClick = new ClickListener(this, 4);
    this.onCancelClick = new ClickListener(this, 2);
    this.onRecommendClick = new ClickListener(this, 9);
    this.onMoreClick = new ClickListener(this, 7);
    this.onTitleClick = new ClickListener(this, 5);
    this.onVoiceClick = new ClickListener(this, 3);
    // Each listener's number equals the slot its view came from: back 1, cancel 2, voice 3,
    // history 4, title 5, clear 6, more 7, suggest 8, recommend 9.
    this.onBackClick = new ClickListener(this, 1);
    // The listeners are created before this call, so the rebind it requests finds them all set.
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and resetting under the lock means flags set by another thread during the work
      // below are kept for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // 0x2 is the only bit invalidateAll sets. Listeners are attached only after a full
    // invalidation, and a pass with zero flags does nothing.
    if ((dirtyFlags & 0x2L) != 0) {
      this.backButton.setOnClickListener(this.onBackClick);
      this.voiceButton.setOnClickListener(this.onVoiceClick);
      this.clearButton.setOnClickListener(this.onClearClick);
      this.historyText.setOnClickListener(this.onHistoryClick);
      this.titleText.setOnClickListener(this.onTitleClick);
      this.cancelText.setOnClickListener(this.onCancelClick);
      this.suggestText.setOnClickListener(this.onSuggestClick);
      this.moreText.setOnClickListener(this.onMoreClick);
      this.recommendText.setOnClickListener(this.onRecommendClick);
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      // Non-zero from construction until the first executeBindings.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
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
