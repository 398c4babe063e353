/*
 * Routes touch events to one of three behaviours chosen by kind. With kind 0 it drives a
 * horizontal drag of a profile panel through a DragGestureHelper and its host. DOWN resets the
 * helper's flags and records the start point. MOVE decides once per gesture whether a mostly
 * horizontal move past the touch slop starts a drag, then passes each step to host.dragBy. UP or
 * CANCEL hands the release velocity to host.settle. The helper's dragStarted flag ties these steps
 * together: while it is false, MOVE and UP return false and the touch is left to other handlers.
 */
package app.player

import android.view.MotionEvent
import android.view.View
import com.google.android.material.textfield.d_2
import com.talvatro.tianju.ui.activity.SplashActivity

/**
 * kind decides which type owner is cast to, so an owner of any other type for that kind throws
 * ClassCastException on the first touch.
 */
class GestureTouchListener(private val owner: Any, private val kind: Int) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        var handled = false
        when (kind) {
            0 -> {
                val helper = owner as DragGestureHelper
                val host = helper.host
                // While the panel is closed and canStartDrag refuses, nothing is read or reset,
                // and handled stays false, so the event is not consumed.
                if (host.isOpen() || helper.canStartDrag.invoke()) {
                    when (event.actionMasked) {
                        // ACTION_DOWN is consumed only when the panel is already open. When it is
                        // closed, the down falls through to the view's own handling.
                        0 -> {
                            helper.dragStarted = false
                            helper.gestureActive = false
                            helper.endPending = false
                            helper.startX = event.rawX
                            helper.startY = event.rawY
                            helper.lastX = event.rawX
                            handled = host.isOpen()
                        }
                        2 -> {
                            // Deltas from the down point decide whether a drag begins. stepX is
                            // measured from the previous move and is what the panel actually moves
                            // by.
                            val deltaX = event.rawX - helper.startX
                            val deltaY = event.rawY - helper.startY
                            val stepX = event.rawX - helper.lastX
                            helper.lastX = event.rawX
                            if (!helper.dragStarted) {
                                // With touchSlop 24, a move of deltaX 40 and deltaY 20 opens a
                                // drag on an open panel (40 > 24 and 40 > 30). With deltaY 30 it
                                // does not start one (40 is not above 45).
                                val gestureActiveListener = helper.gestureActiveListener
                                // Dragging right closes an open panel; dragging left opens it.
                                if (host.isOpen() && deltaX > helper.touchSlop && Math.abs(deltaX) > Math.abs(deltaY) * 1.5f) {
                                    helper.dragStarted = true
                                    helper.gestureActive = true
                                    gestureActiveListener.invoke(true)
                                } else if (!host.isOpen() && deltaX < -helper.touchSlop && Math.abs(deltaX) > Math.abs(deltaY) * 1.5f) {
                                    // requestUserId runs before resolveUserId. A blank id ends the
                                    // gesture with dragStarted still false, so every later move is
                                    // tested again.
                                    helper.requestUserId.invoke()
                                    val userId = helper.resolveUserId.invoke()
                                    if (userId.isBlank()) {
                                        return false
                                    }
                                    if (!userId.isBlank()) {
                                        host.currentUserId = userId
                                    }
                                    if (!userId.isBlank()) {
                                        host.currentUserId = userId
                                        host.showUserInfo(userId)
                                        // Visibility 0 is View.VISIBLE, so the container is shown
                                        // before dragBy starts translating it.
                                        host.profileContainer.visibility = 0
                                    }
                                    helper.dragStarted = true
                                    helper.gestureActive = true
                                    gestureActiveListener.invoke(true)
                                }
                            }
                            if (!helper.dragStarted) {
                                return false
                            }
                            if (Math.abs(stepX) > 0.0f) {
                                // endPending is set only after a move with a nonzero horizontal
                                // step, not merely because a drag started.
                                helper.endPending = true
                            }
                            host.dragBy(stepX)
                            handled = true
                        }
                        // ACTION_UP and ACTION_CANCEL end a started drag the same way: settle
                        // picks the final state from the velocity, then onGestureEnded runs with
                        // the view.
                        1, 3 -> {
                            if (!helper.dragStarted) {
                                return false
                            }
                            host.settle(helper.velocityOf(event))
                            helper.onGestureEnded(view)
                            handled = true
                        }
                        else -> return false
                    }
                }
                return handled
            }
            1 -> {
                val delegate = owner as d_2
                // Acts only on ACTION_UP and always returns false, so the view's normal touch and
                // click handling still runs.
                if (event.action == 1) {
                    val elapsed = System.currentTimeMillis() - delegate.o
                    // If the previous up is more than 300 ms old, or the clock moved backwards, m
                    // is cleared before u() runs. Two ups 200 ms apart leave m true during the
                    // second call.
                    if (elapsed < 0L || elapsed > 300L) {
                        delegate.m = false
                    }
                    delegate.u()
                    delegate.m = true
                    delegate.o = System.currentTimeMillis()
                }
                return false
            }
            else -> {
                val activity = owner as SplashActivity
                when (event.actionMasked) {
                    // Records view-relative coordinates (event.x), unlike the raw screen
                    // coordinates used by kind 0.
                    0 -> {
                        activity.touchDownX = event.x
                        activity.touchDownY = event.y
                    }
                    1 -> {
                        val deltaX = event.x - activity.touchDownX
                        val deltaY = event.y - activity.touchDownY
                        // A tap that barely moved counts as a click.
                        if (Math.abs(deltaX) < activity.swipeThreshold && Math.abs(deltaY) < activity.swipeThreshold) {
                            view.performClick()
                        }
                    }
                    2 -> {
                        val deltaX = event.x - activity.touchDownX
                        val deltaY = event.y - activity.touchDownY
                        // The check runs on every MOVE. With a threshold of 100, moving from y 500
                        // to y 380 with 30 px of sideways drift gives 120 >= 100 and 120 > 30, so
                        // handleSwipeUp runs again for each further move past that point.
                        if (-deltaY >= activity.swipeThreshold && Math.abs(deltaY) > Math.abs(deltaX)) {
                            activity.handleSwipeUp()
                        }
                    }
                    3 -> {
                    }
                    else -> return handled
                }
                // DOWN, UP, MOVE and CANCEL are consumed; any other action returns handled, which
                // is false here.
                return true
            }
        }
    }
}
