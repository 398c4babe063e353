// Stand-in for the LoadSir library (com.kingja.loadsir), which no registry serves.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.kingja.loadsir.callback.Callback;
import java.util.HashMap;
import java.util.Map;

/** Holds the content and its pages and shows one of them at a time, filling the layout. */
public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private Class<? extends Callback> currentCallback;

    public LoadLayout(Context context) {
        super(context);
    }

    /** The pages set up here, by class. */
    public Map<Class<? extends Callback>, Callback> getCallbacks() {
        return callbacks;
    }

    /** Adds a page, replacing one of the same class. */
    public void setupCallback(Callback callback) {
        callbacks.put(callback.getClass(), callback);
    }

    /** Throws IllegalArgumentException when no page of this class is set up. */
    public void checkCallbackExist(Class<? extends Callback> callback) {
        if (!callbacks.containsKey(callback)) {
            throw new IllegalArgumentException("The Callback (" + callback.getName() + ") is nonexistent.");
        }
    }

    /** Shows the page of this class in place of whatever is shown. */
    public void showCallback(Class<? extends Callback> callback) {
        checkCallbackExist(callback);
        if (callback == currentCallback) {
            return;
        }
        View view = callbacks.get(callback).getRootView(this);
        removeAllViews();
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentCallback = callback;
    }

    /** The class of the page shown, or null before any is. */
    public Class<? extends Callback> getCurrentCallback() {
        return currentCallback;
    }
}
