package app.ui.episode

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Lets an expanded description scroll inside its own bounds: while it can scroll, the list above
 * it is kept from taking the drag. A one-line description passes the touch on.
 */
class DescriptionTouchListener : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val scrollable = view.canScrollVertically(1) || view.canScrollVertically(-1)
        if (!scrollable) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> view.parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                view.parent?.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }
}
