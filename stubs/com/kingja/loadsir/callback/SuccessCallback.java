// Stand-in for the LoadSir library (com.kingja.loadsir), which no registry serves.
package com.kingja.loadsir.callback;

import android.view.View;
import android.view.ViewGroup;

/** The content page: the view that was registered, shown as it is. */
public class SuccessCallback extends Callback {
    private final View content;

    public SuccessCallback(View content) {
        this.content = content;
    }

    @Override
    protected int onCreateView() {
        return 0;
    }

    @Override
    public View getRootView(ViewGroup parent) {
        return content;
    }
}
