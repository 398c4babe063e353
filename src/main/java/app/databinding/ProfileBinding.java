/*
 * Holds the views of a profile or series details screen for view binding, in one of two shapes
 * chosen by which constructor runs. The variant 0 constructor takes plain text inputs and linear
 * containers. The variant 1 constructor takes a scroll view, lists, a reward view and two nested
 * tab bindings. Because the two shapes put different types into the same field, several fields are
 * declared as a common supertype, and the getters cast them to the variant 1 types. Those getters
 * therefore assume variant 1. The last three header getters search the root on every call instead
 * of reading a field.
 */
package app.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.talvatro.tianju.ui.view.CircleImageView;
import com.talvatro.tianju.ui.view.SeriesRewardView;

public final class ProfileBinding implements androidx.viewbinding.ViewBinding {
    // which layout this binding was created for
    public final int variant;
    /**
     * The layout's root view in both variants and the only view getRoot returns.
     */
    public final ConstraintLayout rootLayout;
    /**
     * A NestedScrollView in variant 1 and a LinearLayout in variant 0; getScrollView casts it to
     * the variant 1 type.
     */
    public final ViewGroup container1;
    public final TextView label1;
    public final TextView label2;
    public final TextView label3;
    public final ViewGroup container2;
    public final SuperTextView badgeView;
    public final TextView label4;
    public final TextView label5;
    public final ConstraintLayout section1Layout;
    public final ConstraintLayout section2Layout;
    /**
     * A FrameLayout in variant 1 and a ConstraintLayout in variant 0.
     */
    public final ViewGroup container3;
    /**
     * Typed Object because variant 1 passes a SeriesDetailsTabBinding here and variant 0 passes
     * an EditText. Check variant before casting.
     */
    public final Object input1;
    /**
     * A Toolbar in variant 1 and an EditText in variant 0.
     */
    public final View input2;
    public final View input3;
    /**
     * Holds the CircleImageView in variant 1, which getIvAuthorAvatar casts back, and a
     * ConstraintLayout in variant 0.
     */
    public final View section3Layout;
    public final ImageView avatar1;
    public final ImageView avatar2;
    public final ImageView avatar3;
    /**
     * container4 to container6 are RecyclerViews in variant 1 and LinearLayouts in variant 0.
     */
    public final ViewGroup container4;
    public final ViewGroup container5;
    public final ViewGroup container6;
    public final TextView text1;
    public final TextView text2;
    public final TextView text3;
    public final TextView text4;
    public final TextView text5;
    public final TextView text6;
    public final TextView text7;
    /**
     * A Space in variant 1 and a SuperTextView in variant 0.
     */
    public final View spacerView;
    public final TextView text8;
    /**
     * Typed Object for the same reason as input1: variant 1 passes a SeriesDetailsTabBinding,
     * variant 0 a SuperTextView.
     */
    public final Object toolbar;
    /**
     * A SeriesRewardView in variant 1 and a TextView in variant 0; getSeriesReward casts it to the
     * variant 1 type.
     */
    public final View footerView;
    /**
     * The parameter order differs from the field order: the first SeriesDetailsTabBinding goes to
     * toolbar and the second to input1. getLayoutTab and getLayoutTabSticky depend on that
     * pairing. No argument is checked for null.
     */
    public ProfileBinding(ConstraintLayout rootLayout, ConstraintLayout section1Layout, ConstraintLayout section2Layout,FrameLayout container3,CircleImageView section3Layout,ImageView avatar1,ImageView avatar2,ImageView avatar3,NestedScrollView container1,RecyclerView container2,RecyclerView container4,RecyclerView container5,RecyclerView container6,SeriesRewardView footerView,Space spacerView,SeriesDetailsTabBinding toolbar,SeriesDetailsTabBinding input1,Toolbar input2,TextView label1,TextView label2,SuperTextView badgeView,TextView label3,TextView label4,TextView label5,TextView text1,TextView text2,TextView text3,TextView text4,TextView text5,TextView text6,TextView text7,TextView text8,View input3){
        // Fixed at 1 so callers can tell that the fields hold the series details types.
        this.variant=1;
        this.rootLayout=rootLayout;
        this.section1Layout=section1Layout;
        this.section2Layout=section2Layout;
        this.container3=container3;
        this.section3Layout=section3Layout;
        this.avatar1=avatar1;
        this.avatar2=avatar2;
        this.avatar3=avatar3;
        this.container1=container1;
        this.container2=container2;
        this.container4=container4;
        this.container5=container5;
        this.container6=container6;
        this.footerView=footerView;
        this.spacerView=spacerView;
        this.toolbar=toolbar;
        this.input1=input1;
        this.input2=input2;
        this.label1=label1;
        this.label2=label2;
        this.badgeView=badgeView;
        this.label3=label3;
        this.label4=label4;
        this.label5=label5;
        this.text1=text1;
        this.text2=text2;
        this.text3=text3;
        this.text4=text4;
        this.text5=text5;
        this.text6=text6;
        this.text7=text7;
        this.text8=text8;
        this.input3=input3;
    }
    /**
     * Variant 0 shape: text inputs, linear containers and a SuperTextView in toolbar. Like the
     * other constructor, it stores every view without a null check.
     */
    public ProfileBinding(ConstraintLayout rootLayout, LinearLayout container1, TextView label1,TextView label2,TextView label3,LinearLayout container2,SuperTextView badgeView,TextView label4,TextView label5,ConstraintLayout section1Layout,ConstraintLayout section2Layout,ConstraintLayout container3,EditText input1,EditText input2,EditText input3,ConstraintLayout section3Layout,ImageView avatar1,ImageView avatar2,ImageView avatar3,LinearLayout container4,LinearLayout container5,LinearLayout container6,TextView text1,TextView text2,TextView text3,TextView text4,TextView text5,TextView text6,TextView text7,SuperTextView spacerView,TextView text8,SuperTextView toolbar,TextView footerView){
        // Fixed at 0; the getters below that cast to variant 1 types will fail on a binding built
        // here.
        this.variant=0;
        this.rootLayout=rootLayout;
        this.container1=container1;
        this.label1=label1;
        this.label2=label2;
        this.label3=label3;
        this.container2=container2;
        this.badgeView=badgeView;
        this.label4=label4;
        this.label5=label5;
        this.section1Layout=section1Layout;
        this.section2Layout=section2Layout;
        this.container3=container3;
        this.input1=input1;
        this.input2=input2;
        this.input3=input3;
        this.section3Layout=section3Layout;
        this.avatar1=avatar1;
        this.avatar2=avatar2;
        this.avatar3=avatar3;
        this.container4=container4;
        this.container5=container5;
        this.container6=container6;
        this.text1=text1;
        this.text2=text2;
        this.text3=text3;
        this.text4=text4;
        this.text5=text5;
        this.text6=text6;
        this.text7=text7;
        this.text8=text8;
        this.spacerView=spacerView;
        this.toolbar=toolbar;
        this.footerView=footerView;
    }
    // Names the variant 1 (series details) screen reads, each the view its constructor slot holds.
    public final ConstraintLayout getClContainer(){ return section2Layout; }
    public final ConstraintLayout getClDescription(){ return section1Layout; }
    /**
     * On a variant 0 binding, container1 holds a LinearLayout, so this cast throws
     * ClassCastException. The same holds for the RecyclerView casts on container2 and container4
     * to container6.
     */
    public final NestedScrollView getScrollView(){ return (NestedScrollView) container1; }
    public final RecyclerView getRvComment(){ return (RecyclerView) container2; }
    public final RecyclerView getRvLike(){ return (RecyclerView) container4; }
    public final RecyclerView getRvSeries(){ return (RecyclerView) container5; }
    public final RecyclerView getRvTag(){ return (RecyclerView) container6; }
    /**
     * The cast succeeds only in variant 1; in variant 0 footerView is a plain TextView.
     */
    public final SeriesRewardView getSeriesReward(){ return (SeriesRewardView) footerView; }
    /**
     * Returns the first tab binding given to the variant 1 constructor. In variant 0 toolbar holds
     * a SuperTextView, so this cast throws ClassCastException.
     */
    public final SeriesDetailsTabBinding getLayoutTab(){ return (SeriesDetailsTabBinding) toolbar; }
    /**
     * Returns the second tab binding from the variant 1 constructor; in variant 0 input1 is an
     * EditText and the cast throws.
     */
    public final SeriesDetailsTabBinding getLayoutTabSticky(){ return (SeriesDetailsTabBinding) input1; }
    public final TextView getTvAllComments(){ return label1; }
    public final SuperTextView getTvAuthor(){ return badgeView; }
    public final TextView getTvDescription(){ return label5; }
    public final TextView getTvEpisodeMore(){ return text1; }
    public final TextView getTvExpand(){ return text2; }
    public final TextView getTvFollow(){ return text5; }
    // The series details screen's header, as its observers name the views.
    public final ImageView getIvBgBlur(){ return avatar2; }
    public final ImageView getIvImage(){ return avatar3; }
    public final TextView getTvTitle(){ return text7; }
    public final TextView getTvHeat(){ return text6; }
    public final TextView getTvCollect(){ return text4; }
    public final TextView getTvEpisodeStatus(){ return text8; }
    public final TextView getTvAuthorTitle(){ return label2; }
    public final TextView getTvFans(){ return text3; }
    /**
     * Casts section3Layout, which holds a CircleImageView only in variant 1; in variant 0 it holds
     * a ConstraintLayout and the cast throws.
     */
    public final CircleImageView getIvAuthorAvatar(){ return (CircleImageView) section3Layout; }
    /**
     * Searches the tree from the root on every call instead of caching the result, and returns
     * null if no view has that id.
     */
    public final View getTvAuthorBg(){ return rootLayout.findViewById(com.talvatro.tianju.R.id.tv_author_bg); }
    /**
     * Also looked up on each call, and null when absent. A view with this id that is not a
     * TextView throws ClassCastException at the assignment.
     */
    public final TextView getTvFansNum(){ return rootLayout.findViewById(com.talvatro.tianju.R.id.tv_fans_num); }
    public final TextView getTvZuopin(){ return rootLayout.findViewById(com.talvatro.tianju.R.id.tv_zuopin); }
    @Override
    public final View getRoot(){
        // The variant does not change the root, so both cases return the same field.
        switch(variant){
            case 0:
            default:
            return rootLayout;
            case 1:
            return rootLayout;
        }
    }
}
