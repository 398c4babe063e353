/*
 * Turns an inflated layout's root view into its data-binding object for fourteen layouts. The
 * static SparseIntArray maps an R.layout id to a private key from 1 to 14. b switches on that key,
 * checks the root's tag against the expected "layout/<name>_0" string, casts the views returned by
 * d_2.X into typed locals and builds the matching binding. Most cases then set every dirty bit,
 * clear the root layout's tag, store the binding on the view and call V. For multi-root inflation,
 * c only rejects untagged views; a lists one further mapper, and d resolves a tag string through
 * LayoutIdLookup.layoutIds.
 */
package com.talvatro.tianju;

import C0.StringFormatter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.coorchice.library.SuperTextView;
import com.google.android.material.tabs.TabLayout;
import com.talvatro.tianju.ui.view.CircleImageView;

import f0.a_2;
import f0.d_2;

import app.databinding.DelayBlock;
import app.databinding.Api;
import app.databinding.CommentScrollRunnable;
import app.databinding.FeedAnchor;
import app.databinding.CommentInputController;
import app.databinding.TabPagerBinding;
import app.databinding.ListRefreshBindingImpl;
import app.databinding.ContentBindingImpl;
import app.databinding.SimpleListRefreshBindingImpl;
import app.databinding.ListCardBindingImpl;
import app.databinding.HeaderBindingImpl;
import app.databinding.SwipeListBinding;
import app.databinding.SwipeListBindingImpl;
import app.databinding.SearchActivityBindingImpl;
import app.databinding.SingleFrameBindingImpl;

import app.lazy.LayoutIdLookup;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends a_2 {
  /**
   * Private switch keys start at 1 so that the 0 a SparseIntArray returns for a missing key can
   * mean "layout not handled here" in b and c.
   */
  private static final int LAYOUT_ACTIVITYMYFOLLOWING = 1;

  private static final int LAYOUT_ACTIVITYMYLIKES = 2;

  private static final int LAYOUT_ACTIVITYMYPURCHASES = 3;

  private static final int LAYOUT_ACTIVITYWATCHHISTORY = 4;

  private static final int LAYOUT_BINGEHISTORYPLACEHOLDERFRAGMENTLAYOUT = 5;

  private static final int LAYOUT_BINGELIBRARYFRAGMENTLAYOUT = 6;

  private static final int LAYOUT_BINGESUBLISTFRAGMENTLAYOUT = 7;

  private static final int LAYOUT_BINGEWATCHFRAGMENTLAYOUT = 8;

  private static final int LAYOUT_FANSLISTTABFRAGMENTLAYOUT = 9;

  private static final int LAYOUT_MESSAGEFRAGMENTLAYOUT = 10;

  private static final int LAYOUT_MINEFRAGMENTLAYOUT = 11;

  private static final int LAYOUT_MYPURCHASELISTFRAGMENT = 12;

  private static final int LAYOUT_SEARCHLAYOUT = 13;

  private static final int LAYOUT_VIEWLONGPRESSSPEEDGUIDE = 14;

  /**
   * Maps R.layout ids to the keys above. Its capacity of 14 matches the fourteen entries put in
   * the static block. The field is public and mutable, so any put from outside changes which
   * layouts b accepts.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Filled once at class initialization, so the table is complete before any instance method
    // runs.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_following, LAYOUT_ACTIVITYMYFOLLOWING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_likes, LAYOUT_ACTIVITYMYLIKES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_purchases, LAYOUT_ACTIVITYMYPURCHASES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_watch_history, LAYOUT_ACTIVITYWATCHHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.binge_history_placeholder_fragment_layout, LAYOUT_BINGEHISTORYPLACEHOLDERFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.binge_library_fragment_layout, LAYOUT_BINGELIBRARYFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.binge_sub_list_fragment_layout, LAYOUT_BINGESUBLISTFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.binge_watch_fragment_layout, LAYOUT_BINGEWATCHFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fans_list_tab_fragment_layout, LAYOUT_FANSLISTTABFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.message_fragment_layout, LAYOUT_MESSAGEFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mine_fragment_layout, LAYOUT_MINEFRAGMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_purchase_list_fragment, LAYOUT_MYPURCHASELISTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.search_layout, LAYOUT_SEARCHLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_long_press_speed_guide, LAYOUT_VIEWLONGPRESSSPEEDGUIDE);
  }

  /**
   * Lists one other mapper, the data-binding library's base adapters mapper, in a list sized for
   * exactly that entry.
   */
  @Override
  public final List<a_2> a() {
    ArrayList<a_2> result = new ArrayList<a_2>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a single root view. It returns null when layoutId is not in the table,
   * throws RuntimeException when the root has no tag, and throws IllegalArgumentException when the
   * tag is not the string expected for that layout.
   */
  @Override
  public final d_2 b(View view, int layoutId) {
    // For example, R.layout.search_layout maps to 13, which selects the LAYOUT_SEARCHLAYOUT case.
    // An unlisted id gives 0, skips the whole block and reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read before any case clears a tag with setTag(null), so this check sees the
      // value present on entry.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Map the inflated views, build the binding and store it on the root view
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMYFOLLOWING: {
          // The literal is the receiver of equals. A tag that is not a String, or a different
          // string such as one ending in _1, fails the match and falls through to the throw below.
          if ("layout/activity_my_following_0".equals(tag)) {
            Object viewsWithIds = DelayBlock.sViewsWithIds;
            // The array from d_2.X is read at indices 0 to 4, matching the count 5 passed in. Each
            // cast throws ClassCastException if the element at that index has another type.
            Object[] bindings = d_2.X(view, 5, null, DelayBlock.sViewsWithIds);
            ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
            FrameLayout frameLayout1 = (FrameLayout) bindings[1];
            ImageView imageView2 = (ImageView) bindings[2];
            RecyclerView recyclerView4 = (RecyclerView) bindings[4];
            SwipeRefreshLayout refreshLayout3 = (SwipeRefreshLayout) bindings[3];
            // The first constructor argument is null here, as in every constructor that takes the
            // plain view table. The two constructors that take an includes table pass null last
            // instead.
            DelayBlock binding = new DelayBlock(null, view, constraintLayout0, imageView2, recyclerView4, refreshLayout3);
            // -1L sets all 64 bits of mDirtyFlags before V runs.
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            // A keyed tag is stored apart from the plain tag that setTag(Object) sets, so this
            // entry and the tag cleared just above do not overwrite each other.
            view.setTag(2131296540, binding);
            // V runs only after the binding is fully set up and stored.
            binding.V();
            return binding;
          }
          // StringFormatter.concat builds the message from the received tag and the fixed text, so
          // the bad value appears in the exception.
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for activity_my_following is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYMYLIKES: {
          if ("layout/activity_my_likes_0".equals(tag)) {
            Object includes = Api.sIncludes;
            // This layout passes Api.sIncludes, so index 1 comes back as a SwipeListBinding rather
            // than a view. The count 4 covers indices 0 to 3.
            Object[] bindings = d_2.X(view, 4, Api.sIncludes, Api.sViewsWithIds);
            ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
            FrameLayout frameLayout2 = (FrameLayout) bindings[2];
            ImageView imageView3 = (ImageView) bindings[3];
            SwipeListBinding swipeList1 = (SwipeListBinding) bindings[1];
            // The Api constructor takes the root view first, and the image view before the root
            // ConstraintLayout and the included binding.
            Api binding = new Api(view, imageView3, constraintLayout0, swipeList1, null);
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            // The binding's own swipeList field is read back here, not the local swipeList1. Its
            // field m is pointed at this outer binding only when it is non-null, and the link is
            // made before V runs.
            d_2 included = binding.swipeList;
            if (included != null) {
              included.m = binding;
            }
            view.setTag(2131296540, binding);
            binding.V();
            return binding;
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for activity_my_likes is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYMYPURCHASES: {
          if ("layout/activity_my_purchases_0".equals(tag)) {
            Object viewsWithIds = CommentScrollRunnable.sViewsWithIds;
            // The count 6 matches indices 0 to 5. Elements 3 and 4 are both TextViews and are
            // passed in that order.
            Object[] bindings = d_2.X(view, 6, null, CommentScrollRunnable.sViewsWithIds);
            ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
            FrameLayout frameLayout1 = (FrameLayout) bindings[1];
            ImageView imageView2 = (ImageView) bindings[2];
            TextView textView3 = (TextView) bindings[3];
            TextView textView4 = (TextView) bindings[4];
            ViewPager2 pager5 = (ViewPager2) bindings[5];
            CommentScrollRunnable binding = new CommentScrollRunnable(null, view, constraintLayout0, imageView2, textView3, textView4, pager5);
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131296540, binding);
            binding.V();
            return binding;
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for activity_my_purchases is invalid. Received: "));
        }
        case  LAYOUT_ACTIVITYWATCHHISTORY: {
          if ("layout/activity_watch_history_0".equals(tag)) {
            Object includes = FeedAnchor.sIncludes;
            // Same pattern as activity_my_likes, using FeedAnchor's own includes table. The
            // constructor again takes the image view before the root ConstraintLayout.
            Object[] bindings = d_2.X(view, 4, FeedAnchor.sIncludes, FeedAnchor.sViewsWithIds);
            ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
            FrameLayout frameLayout2 = (FrameLayout) bindings[2];
            SwipeListBinding swipeList1 = (SwipeListBinding) bindings[1];
            ImageView imageView3 = (ImageView) bindings[3];
            FeedAnchor binding = new FeedAnchor(view, imageView3, constraintLayout0, swipeList1, null);
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            d_2 included = binding.swipeList;
            if (included != null) {
              included.m = binding;
            }
            view.setTag(2131296540, binding);
            binding.V();
            return binding;
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for activity_watch_history is invalid. Received: "));
        }
        case  LAYOUT_BINGEHISTORYPLACEHOLDERFRAGMENTLAYOUT: {
          if ("layout/binge_history_placeholder_fragment_layout_0".equals(tag)) {
            Object viewsWithIds = CommentInputController.sViewsWithIds;
            // Two-element layout: index 0 is the SwipeRefreshLayout and index 1 the RecyclerView,
            // and the constructor takes them in reverse order.
            Object[] bindings = d_2.X(view, 2, null, CommentInputController.sViewsWithIds);
            RecyclerView recyclerView1 = (RecyclerView) bindings[1];
            SwipeRefreshLayout refreshLayout0 = (SwipeRefreshLayout) bindings[0];
            CommentInputController binding = new CommentInputController(null, view, recyclerView1, refreshLayout0);
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131296540, binding);
            binding.V();
            return binding;
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for binge_history_placeholder_fragment_layout is invalid. Received: "));
        }
        case  LAYOUT_BINGELIBRARYFRAGMENTLAYOUT: {
          if ("layout/binge_library_fragment_layout_0".equals(tag)) {
            Object viewsWithIds = TabPagerBinding.sViewsWithIds;
            // Eight elements. The TextViews at 2, 3 and 1 are passed to the constructor in that
            // order, so reordering these arguments would swap which view each field receives.
            Object[] bindings = d_2.X(view, 8, null, TabPagerBinding.sViewsWithIds);
            ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
            FrameLayout frameLayout4 = (FrameLayout) bindings[4];
            ImageView imageView6 = (ImageView) bindings[6];
            TabLayout tabLayout5 = (TabLayout) bindings[5];
            TextView textView2 = (TextView) bindings[2];
            TextView textView3 = (TextView) bindings[3];
            TextView textView1 = (TextView) bindings[1];
            ViewPager2 pager7 = (ViewPager2) bindings[7];
            TabPagerBinding binding = new TabPagerBinding(null, view, constraintLayout0, frameLayout4, imageView6, tabLayout5, textView2, textView3, textView1, pager7);
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131296540, binding);
            binding.V();
            return binding;
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for binge_library_fragment_layout is invalid. Received: "));
        }
        case  LAYOUT_BINGESUBLISTFRAGMENTLAYOUT: {
          if ("layout/binge_sub_list_fragment_layout_0".equals(tag)) {
            Object viewsWithIds = ListRefreshBindingImpl.sViewsWithIds;
            // Same two-element shape as binge_history_placeholder_fragment_layout, built into
            // ListRefreshBindingImpl.
            Object[] bindings = d_2.X(view, 2, null, ListRefreshBindingImpl.sViewsWithIds);
            RecyclerView recyclerView1 = (RecyclerView) bindings[1];
            SwipeRefreshLayout refreshLayout0 = (SwipeRefreshLayout) bindings[0];
            ListRefreshBindingImpl binding = new ListRefreshBindingImpl(null, view, recyclerView1, refreshLayout0);
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131296540, binding);
            binding.V();
            return binding;
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for binge_sub_list_fragment_layout is invalid. Received: "));
        }
        case  LAYOUT_BINGEWATCHFRAGMENTLAYOUT: {
          if ("layout/binge_watch_fragment_layout_0".equals(tag)) {
            Object viewsWithIds = ContentBindingImpl.sViewsWithIds;
            // Sixteen elements, 0 to 15. The constructor receives the LinearLayouts in the order
            // 4, 6, 5, 3 and TextView 9 before 8, so argument order, not index order, decides each
            // field.
            Object[] bindings = d_2.X(view, 16, null, ContentBindingImpl.sViewsWithIds);
            ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
            TextView textView11 = (TextView) bindings[11];
            TextView textView12 = (TextView) bindings[12];
            TextView textView13 = (TextView) bindings[13];
            LinearLayout linearLayout7 = (LinearLayout) bindings[7];
            LinearLayout linearLayout10 = (LinearLayout) bindings[10];
            LinearLayout linearLayout2 = (LinearLayout) bindings[2];
            RecyclerView recyclerView15 = (RecyclerView) bindings[15];
            LinearLayout linearLayout4 = (LinearLayout) bindings[4];
            LinearLayout linearLayout6 = (LinearLayout) bindings[6];
            LinearLayout linearLayout5 = (LinearLayout) bindings[5];
            LinearLayout linearLayout3 = (LinearLayout) bindings[3];
            SwipeRefreshLayout refreshLayout14 = (SwipeRefreshLayout) bindings[14];
            TextView textView9 = (TextView) bindings[9];
            TextView textView8 = (TextView) bindings[8];
            TextView textView1 = (TextView) bindings[1];
            ContentBindingImpl binding = new ContentBindingImpl(null, view, constraintLayout0, textView11, textView12, textView13, recyclerView15, linearLayout4, linearLayout6, linearLayout5,
                linearLayout3, refreshLayout14, textView9, textView8);
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131296540, binding);
            binding.V();
            return binding;
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for binge_watch_fragment_layout is invalid. Received: "));
        }
        case  LAYOUT_FANSLISTTABFRAGMENTLAYOUT: {
          if ("layout/fans_list_tab_fragment_layout_0".equals(tag)) {
            Object viewsWithIds = SimpleListRefreshBindingImpl.sViewsWithIds;
            // Same two-element shape again, built into SimpleListRefreshBindingImpl.
            Object[] bindings = d_2.X(view, 2, null, SimpleListRefreshBindingImpl.sViewsWithIds);
            RecyclerView recyclerView1 = (RecyclerView) bindings[1];
            SwipeRefreshLayout refreshLayout0 = (SwipeRefreshLayout) bindings[0];
            SimpleListRefreshBindingImpl binding = new SimpleListRefreshBindingImpl(null, view, recyclerView1, refreshLayout0);
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131296540, binding);
            binding.V();
            return binding;
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for fans_list_tab_fragment_layout is invalid. Received: "));
        }
        case  LAYOUT_MESSAGEFRAGMENTLAYOUT: {
          if ("layout/message_fragment_layout_0".equals(tag)) {
            Object viewsWithIds = ListCardBindingImpl.sViewsWithIds;
            // Eighteen elements, 0 to 17. The ImageViews are passed as 13, 7, 10 and the TextViews
            // as 14, 8, 11, 15, 9, 12, 3.
            Object[] bindings = d_2.X(view, 18, null, ListCardBindingImpl.sViewsWithIds);
            ConstraintLayout constraintLayout4 = (ConstraintLayout) bindings[4];
            ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
            Guideline guideline5 = (Guideline) bindings[5];
            Guideline guideline6 = (Guideline) bindings[6];
            ImageView imageView13 = (ImageView) bindings[13];
            ImageView imageView7 = (ImageView) bindings[7];
            ImageView imageView10 = (ImageView) bindings[10];
            ImageView imageView1 = (ImageView) bindings[1];
            RecyclerView recyclerView17 = (RecyclerView) bindings[17];
            SwipeRefreshLayout refreshLayout16 = (SwipeRefreshLayout) bindings[16];
            TextView textView14 = (TextView) bindings[14];
            TextView textView8 = (TextView) bindings[8];
            TextView textView11 = (TextView) bindings[11];
            TextView textView15 = (TextView) bindings[15];
            TextView textView9 = (TextView) bindings[9];
            TextView textView12 = (TextView) bindings[12];
            TextView textView3 = (TextView) bindings[3];
            TextView textView2 = (TextView) bindings[2];
            ListCardBindingImpl binding = new ListCardBindingImpl(null, view, constraintLayout0, imageView13, imageView7, imageView10, recyclerView17, refreshLayout16, textView14, textView8, textView11,
                textView15, textView9, textView12, textView3);
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131296540, binding);
            binding.V();
            return binding;
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for message_fragment_layout is invalid. Received: "));
        }
        case  LAYOUT_MINEFRAGMENTLAYOUT: {
          if ("layout/mine_fragment_layout_0".equals(tag)) {
            Object viewsWithIds = HeaderBindingImpl.sViewsWithIds;
            // The largest layout: 38 elements, indices 0 to 37. Element 1 is cast only to View.
            // For the casts to succeed, element 5 must be a CircleImageView and element 21 a
            // SuperTextView.
            Object[] bindings = d_2.X(view, 38, null, HeaderBindingImpl.sViewsWithIds);
            ConstraintLayout constraintLayout26 = (ConstraintLayout) bindings[26];
            ConstraintLayout constraintLayout22 = (ConstraintLayout) bindings[22];
            ConstraintLayout constraintLayout0 = (ConstraintLayout) bindings[0];
            View childView1 = (View) bindings[1];
            CircleImageView circleImageView5 = (CircleImageView) bindings[5];
            ImageView imageView4 = (ImageView) bindings[4];
            ImageView imageView32 = (ImageView) bindings[32];
            ImageView imageView3 = (ImageView) bindings[3];
            LinearLayout linearLayout15 = (LinearLayout) bindings[15];
            LinearLayout linearLayout31 = (LinearLayout) bindings[31];
            LinearLayout linearLayout28 = (LinearLayout) bindings[28];
            LinearLayout linearLayout29 = (LinearLayout) bindings[29];
            LinearLayout linearLayout30 = (LinearLayout) bindings[30];
            ConstraintLayout constraintLayout16 = (ConstraintLayout) bindings[16];
            ConstraintLayout constraintLayout33 = (ConstraintLayout) bindings[33];
            LinearLayout linearLayout8 = (LinearLayout) bindings[8];
            LinearLayout linearLayout36 = (LinearLayout) bindings[36];
            RecyclerView recyclerView35 = (RecyclerView) bindings[35];
            SwipeRefreshLayout refreshLayout2 = (SwipeRefreshLayout) bindings[2];
            TextView textView17 = (TextView) bindings[17];
            TextView textView23 = (TextView) bindings[23];
            TextView textView37 = (TextView) bindings[37];
            TextView textView27 = (TextView) bindings[27];
            TextView textView19 = (TextView) bindings[19];
            TextView textView20 = (TextView) bindings[20];
            TextView textView18 = (TextView) bindings[18];
            TextView textView7 = (TextView) bindings[7];
            TextView textView34 = (TextView) bindings[34];
            TextView textView6 = (TextView) bindings[6];
            TextView textView25 = (TextView) bindings[25];
            TextView textView24 = (TextView) bindings[24];
            TextView textView12 = (TextView) bindings[12];
            TextView textView11 = (TextView) bindings[11];
            TextView textView10 = (TextView) bindings[10];
            TextView textView9 = (TextView) bindings[9];
            TextView textView14 = (TextView) bindings[14];
            TextView textView13 = (TextView) bindings[13];
            SuperTextView superTextView21 = (SuperTextView) bindings[21];
            // Container arguments come in index order 26, 22, 0 and later 31, 29, 30, 16, 36. Keep
            // this list in step with the constructor's parameter order whenever the layout
            // changes.
            HeaderBindingImpl binding = new HeaderBindingImpl(null, view, constraintLayout26, constraintLayout22, constraintLayout0, circleImageView5, imageView4, imageView32, imageView3, linearLayout31,
                linearLayout29, linearLayout30, constraintLayout16, linearLayout36, recyclerView35, refreshLayout2, textView37, textView20, textView7, textView6,
                textView25, textView12, textView11, textView10, textView9, textView14, textView13, superTextView21);
            // As in the other cases, the dirty bits, tag clearing and keyed storage all happen
            // before V.
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131296540, binding);
            binding.V();
            return binding;
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for mine_fragment_layout is invalid. Received: "));
        }
        case  LAYOUT_MYPURCHASELISTFRAGMENT: {
          if ("layout/my_purchase_list_fragment_0".equals(tag)) {
            Object viewsWithIds = SwipeListBindingImpl.sViewsWithIds;
            // Eight elements. Here index 0, the ConstraintLayout, is not passed to the
            // constructor.
            Object[] bindings = d_2.X(view, 8, null, SwipeListBindingImpl.sViewsWithIds);
            TextView textView2 = (TextView) bindings[2];
            TextView textView4 = (TextView) bindings[4];
            FrameLayout frameLayout1 = (FrameLayout) bindings[1];
            ImageView imageView5 = (ImageView) bindings[5];
            TextView textView3 = (TextView) bindings[3];
            RecyclerView recyclerView7 = (RecyclerView) bindings[7];
            SwipeRefreshLayout refreshLayout6 = (SwipeRefreshLayout) bindings[6];
            SwipeListBindingImpl binding = new SwipeListBindingImpl(null, view, textView2, textView4, frameLayout1, imageView5, textView3, recyclerView7, refreshLayout6);
            // After the dirty bits are set, the tag is cleared on element 0 of the array directly
            // rather than through a rootLayout field, unlike the other cases.
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) bindings[0]).setTag(null);
            // Z(view) is called in place of the keyed setTag the other cases use, and it runs
            // before V.
            binding.Z(view);
            binding.V();
            return binding;
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for my_purchase_list_fragment is invalid. Received: "));
        }
        case  LAYOUT_SEARCHLAYOUT: {
          if ("layout/search_layout_0".equals(tag)) {
            // This case builds from the root view alone: there is no d_2.X call, no dirty-flag
            // write, no keyed tag and no V call here.
            return new SearchActivityBindingImpl(view);
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for search_layout is invalid. Received: "));
        }
        case  LAYOUT_VIEWLONGPRESSSPEEDGUIDE: {
          if ("layout/view_long_press_speed_guide_0".equals(tag)) {
            Object viewsWithIds = SingleFrameBindingImpl.sViewsWithIds;
            // Three elements, 0 to 2. The constructor takes the FrameLayout at index 0.
            Object[] bindings = d_2.X(view, 3, null, SingleFrameBindingImpl.sViewsWithIds);
            ImageView imageView1 = (ImageView) bindings[1];
            ImageView imageView2 = (ImageView) bindings[2];
            FrameLayout frameLayout0 = (FrameLayout) bindings[0];
            SingleFrameBindingImpl binding = new SingleFrameBindingImpl(null, view, frameLayout0);
            binding.mDirtyFlags = -1L;
            binding.rootLayout.setTag(null);
            view.setTag(2131296540, binding);
            binding.V();
            return binding;
          }
          throw new IllegalArgumentException(StringFormatter.concat(tag, "The tag for view_long_press_speed_guide is invalid. Received: "));
        }
        // Reached only for a key with no case. All fourteen table values have one, so only an
        // entry added to the table without a matching case lands here.
        default:
          break;
      }
    }
    // This is also the result for any layoutId missing from the table.
    return null;
  }

  /**
   * Handles inflation that yields several root views. It returns null for an empty array and
   * throws RuntimeException when the layout is in the table but the first view has no tag. Every
   * other path returns null, so no binding is built here.
   */
  @Override
  public final d_2 c(View[] views, int layoutId) {
    // An empty array has no first view whose tag could be read, so it is answered before the table
    // lookup.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is checked. The other roots are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Resolves a layout tag string to an id through LayoutIdLookup.layoutIds. A null tag and an
   * unknown tag both give 0.
   */
  @Override
  public final int d(String tag) {
    if (tag == null) {
      return 0;
    }
    // The map value is cast to Integer, so a stored value of another type would throw
    // ClassCastException.
    Integer tmpVal = (Integer) LayoutIdLookup.layoutIds.get(tag);
    // The ternary unboxes a found value. Null is tested first, so unboxing never sees null.
    return tmpVal == null ? 0 : tmpVal;
  }
}
