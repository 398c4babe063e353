// Stand-in for the LoadSir library (com.kingja.loadsir), which no registry serves.
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a view in a LoadLayout that can show the pages (loading, empty, error...) added to the
 * builder in its place. Each registered view gets its own instance of every page, made through the
 * page class's no-argument constructor, since one view can't stand in two layouts.
 */
public class LoadSir {
    private static volatile LoadSir defaultInstance;
    private final List<Callback> callbacks;
    private final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
        defaultCallback = builder.defaultCallback;
    }

    /** The LoadSir the last commit() made, or one without pages. */
    public static LoadSir getDefault() {
        if (defaultInstance == null) {
            synchronized (LoadSir.class) {
                if (defaultInstance == null) {
                    defaultInstance = new LoadSir(new Builder());
                }
            }
        }
        return defaultInstance;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /**
     * Puts a LoadLayout where target stands in its parent, with target as the content page, and
     * shows the default page, or the content when there is none.
     */
    public LoadService<?> register(View target) {
        LoadLayout layout = new LoadLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(layout, index, params);
        }
        layout.setupCallback(new SuccessCallback(target));
        for (Callback callback : callbacks) {
            layout.setupCallback(newInstance(callback.getClass()));
        }
        layout.showCallback(defaultCallback != null ? defaultCallback : SuccessCallback.class);
        return new LoadService<>(layout);
    }

    private static Callback newInstance(Class<? extends Callback> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Callback " + type.getName() + " needs a no-argument constructor", e);
        }
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        /** The page a newly registered view shows first. */
        public Builder setDefaultCallback(Class<? extends Callback> callback) {
            defaultCallback = callback;
            return this;
        }

        /** Makes this configuration the one getDefault() returns. */
        public void commit() {
            defaultInstance = new LoadSir(this);
        }

        public LoadSir build() {
            return new LoadSir(this);
        }
    }
}
