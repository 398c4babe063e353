/*
 * Contract for a list item that exposes its view and can be hidden or reset.
 */
package app.comment;

import android.view.View;

public interface ItemHost {
    View getView();

    void hide();

    void reset();
}
