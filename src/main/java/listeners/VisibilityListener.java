package listeners;

import android.view.View;

/** Told when a view or one of its ancestors changes visibility. */
public interface VisibilityListener {

    void onVisibilityChanged(View changedView, int visibility);
}
