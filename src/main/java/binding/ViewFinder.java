package binding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Looks up a view by id inside a binding's root, as the hand-kept bindings do when they bind a
 * layout: the root itself first, then its descendants. Returns null when no view has the id.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /** The root's descendant (or the root itself) with the given id, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (rootView == null) {
            return null;
        }
        if (rootView.getId() == id) {
            return (T) rootView;
        }
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View found = findChildViewById(group.getChildAt(i), id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    /** Same lookup as {@link #findChildViewById(View, int)}. */
    public static <T extends View> T findChildView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    /** Same lookup as {@link #findChildViewById(View, int)}. */
    public static <T extends View> T findById(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    /** Same lookup as {@link #findChildViewById(View, int)}. */
    public static <T extends View> T find(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    /** Same lookup as {@link #findChildViewById(View, int)}. */
    public static <T extends View> T findChild(View rootView, int id) {
        return findChildViewById(rootView, id);
    }
}
