/*
 * Holds the views of a card item: an image, a title and a subtitle under a ConstraintLayout root.
 * Three static bind methods each look the children up inside an existing view and record a
 * different variant: 0, 1 or 2. bind looks for its image under a different id than bindSecond and
 * bindThird, and those two look up the same three ids. On a missing child each method throws a
 * NullPointerException naming that child, and getRoot returns the root for every variant.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ItemCardBinding implements androidx.viewbinding.ViewBinding {
    // which layout this binding was created for
    public final int variant;
    public final ConstraintLayout rootLayout;

    public final ImageView imageView;

    public final TextView titleView;

    public final TextView subtitleView;

    /**
     * Stores the views and the variant as given; only the bind methods check for missing children.
     */
    public ItemCardBinding(ConstraintLayout rootLayout, ImageView imageView,TextView titleView,TextView subtitleView,int variant){
        this.variant=variant;
        this.rootLayout=rootLayout;
        this.imageView=imageView;
        this.titleView=titleView;
        this.subtitleView=subtitleView;
    }
    @Override
    public final View getRoot(){
        // The variant records which bind method made the binding, but every branch returns the
        // same root.
        switch(variant){
            case 0:
            default:
            return rootLayout;
            case 1:
            return rootLayout;
            case 2:
            return rootLayout;
        }
    }
    /**
     * Looks the children up in order (image, title, subtitle) and stops at the first null. id is
     * updated before each lookup, so on failure it names the view that was missing.
     */
    public static ItemCardBinding bind(View view){
        // id of the view looked up last, reported when it is missing
        int id=2131296779;
        ImageView imageView=(ImageView)binding.ViewFinder.findChildViewById(view,2131296779);
        if(imageView!=null){
            id=2131297705;
            TextView titleView=(TextView)binding.ViewFinder.findChildViewById(view,2131297705);
            if(titleView!=null){
                id=2131297892;
                TextView subtitleView=(TextView)binding.ViewFinder.findChildViewById(view,2131297892);
                if(subtitleView!=null){
                    // Casting view to ConstraintLayout throws ClassCastException if the bound view
                    // is another type; this method records variant 0.
                    return new ItemCardBinding((ConstraintLayout)view,imageView,titleView,subtitleView,0);
                }
            }
        }
        // Reached only after a lookup returned null. For example, if the image is found but the
        // title is missing, id still holds the title's id, so the message names the title rather
        // than the image.
        String resourceName=view.getResources().getResourceName(id);
        String missingId="Missing required view with ID: ".concat(resourceName);
        throw new NullPointerException(missingId);
    }
    /**
     * Same steps as bind, but it looks for the image under another id and records variant 1.
     */
    public static ItemCardBinding bindSecond(View view){
        int id=2131296753;
        ImageView imageView=(ImageView)binding.ViewFinder.findChildViewById(view,2131296753);
        if(imageView!=null){
            id=2131297705;
            TextView titleView=(TextView)binding.ViewFinder.findChildViewById(view,2131297705);
            if(titleView!=null){
                id=2131297892;
                TextView subtitleView=(TextView)binding.ViewFinder.findChildViewById(view,2131297892);
                if(subtitleView!=null){
                    return new ItemCardBinding((ConstraintLayout)view,imageView,titleView,subtitleView,1);
                }
            }
        }
        String resourceName=view.getResources().getResourceName(id);
        String missingId="Missing required view with ID: ".concat(resourceName);
        throw new NullPointerException(missingId);
    }
    /**
     * Looks up exactly the same ids as bindSecond; only the stored variant, 2, differs.
     */
    public static ItemCardBinding bindThird(View view){
        int id=2131296753;
        ImageView imageView=(ImageView)binding.ViewFinder.findChildViewById(view,2131296753);
        if(imageView!=null){
            id=2131297705;
            TextView titleView=(TextView)binding.ViewFinder.findChildViewById(view,2131297705);
            if(titleView!=null){
                id=2131297892;
                TextView subtitleView=(TextView)binding.ViewFinder.findChildViewById(view,2131297892);
                if(subtitleView!=null){
                    return new ItemCardBinding((ConstraintLayout)view,imageView,titleView,subtitleView,2);
                }
            }
        }
        String resourceName=view.getResources().getResourceName(id);
        String missingId="Missing required view with ID: ".concat(resourceName);
        // The message names the last id tried, which is the view that was not found.
        throw new NullPointerException(missingId);
    }
}
