// Stand-in for the LoadSir library (com.kingja.loadsir), which no registry serves.
package com.kingja.loadsir.callback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page a LoadLayout can show in place of its content: loading, empty, error. A subclass names
 * the page's layout; its view is inflated the first time the page is shown and kept after.
 */
public abstract class Callback {
    private View rootView;

    /** The layout resource of this page. */
    protected abstract int onCreateView();

    /** The page's view, inflated into parent's context on first use. */
    public View getRootView(ViewGroup parent) {
        if (rootView == null) {
            rootView = LayoutInflater.from(parent.getContext()).inflate(onCreateView(), parent, false);
        }
        return rootView;
    }
}
