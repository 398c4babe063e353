package episodeplayer

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.comment.SwipeGestureController
import app.ui.input.TouchHandler

/**
 * Lets a sideways swipe over the episode list drag the profile panel: the list's touches go
 * through the controller's own touch handling, and once a drag starts the list gives the rest of
 * the gesture to it instead of scrolling.
 */
class SwipeItemTouchListener(private val controller: SwipeGestureController) : RecyclerView.OnItemTouchListener {
    private val handler = TouchHandler(controller, 2)

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        handler.onTouch(rv, e)
        return controller.isDragging
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        handler.onTouch(rv, e)
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
