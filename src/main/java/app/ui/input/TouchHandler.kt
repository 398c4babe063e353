/*
 * Touch listener whose kind selects one of two gesture behaviours. Kind 1 lets a SplashActivity treat
 * an upward swipe as navigation and a short stroke as a click. Other kinds drive a
 * SwipeGestureController. That controller's fields are reset on down and compared on each move
 * against swipeThreshold to start a drag. While dragging, per-move deltas feed the panel, and up
 * or cancel hands the release velocity to the panel before finishing the drag.
 */
package app.ui.input

import android.view.MotionEvent
import android.view.View
import app.comment.SwipeGestureController
import com.talvatro.tianju.ui.activity.SplashActivity
import kotlin.math.abs

class TouchHandler(
    val target: Any,
    val kind: Int
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        return when (kind) {
            1 -> {
                val activity = target as SplashActivity
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        activity.touchDownX = event.x
                        activity.touchDownY = event.y
                        true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val deltaX = event.x - activity.touchDownX
                        val deltaY = event.y - activity.touchDownY
                        // Moving up at least deferredTask.value pixels, with vertical travel
                        // larger than horizontal, triggers navigation. For example, down at y=800
                        // and move to y=600 gives -deltaY=200, which passes with a value of 150.
                        if (-deltaY >= activity.deferredTask.value && abs(deltaY) > abs(deltaX)) {
                            activity.navigateAfterSplash()
                        }
                        true
                    }
                    MotionEvent.ACTION_UP -> {
                        val deltaX = event.x - activity.touchDownX
                        val deltaY = event.y - activity.touchDownY
                        // A stroke shorter than deferredTask.value on both axes counts as a tap.
                        // Every case returns true, so the listener keeps receiving the whole
                        // gesture after the down event.
                        if (abs(deltaX) < activity.deferredTask.value
                            && abs(deltaY) < activity.deferredTask.value
                        ) {
                            v!!.performClick()
                        }
                        true
                    }
                    MotionEvent.ACTION_CANCEL -> true
                    else -> false
                }
            }

            else -> {
                val controller = target as SwipeGestureController
                // With the panel hidden and swiping not allowed, events pass through untouched.
                if (!controller.panel.isShowing && !controller.canSwipe()) {
                    false
                } else {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            controller.isDragging = false
                            controller.swipeTriggered = false
                            controller.hasMoved = false
                            controller.downRawX = event.rawX
                            controller.downRawY = event.rawY
                            controller.lastRawX = event.rawX
                            // The down event is reported as handled only while the panel is
                            // showing.
                            controller.panel.isShowing
                        }

                        MotionEvent.ACTION_MOVE -> {
                            val totalDeltaX = event.rawX - controller.downRawX
                            val totalDeltaY = event.rawY - controller.downRawY
                            // Total deltas measure from the down point, while currentDeltaX is
                            // just the step since the previous move. That step is what the panel
                            // is dragged by.
                            val currentDeltaX = event.rawX - controller.lastRawX
                            controller.lastRawX = event.rawX

                            if (!controller.isDragging) {
                                val isShowingPopup = controller.panel.isShowing
                                val threshold = controller.onDragStateChanged

                                // A showing panel starts dragging only on a rightward swipe beyond
                                // swipeThreshold that is mostly horizontal. For example,
                                // totalDeltaX 120 and totalDeltaY 60 passes the ratio test, since
                                // 60 × 1.5 = 90 < 120.
                                if (isShowingPopup &&
                                    totalDeltaX > controller.swipeThreshold &&
                                    abs(totalDeltaX) > abs(totalDeltaY) * 1.5f
                                ) {
                                    controller.isDragging = true
                                    controller.swipeTriggered = true
                                    threshold.invoke(true)

                                } else if (!controller.panel.isShowing
                                    && totalDeltaX < -controller.swipeThreshold
                                    && abs(totalDeltaX) > abs(totalDeltaY) * 1.5f
                                ) {
                                    // A mostly horizontal leftward swipe on a hidden panel tries
                                    // to open it. onSwipeStart is called before the user id is
                                    // checked. A blank id ends the gesture without dragging.
                                    controller.onSwipeStart.invoke()
                                    val userId = controller.userIdProvider.invoke()
                                    if (userId.isBlank()) {
                                        return false
                                    }
                                    if (userId.isNotBlank()) {
                                        controller.panel.requestedUserId = userId
                                    }
                                    if (userId.isNotBlank()) {
                                        controller.panel.requestedUserId = userId
                                        // The panel is bound and its content made visible before
                                        // the drag begins, so onDrag moves populated content.
                                        controller.panel.bindUserInfo(userId)
                                        controller.panel.profileContainer.setVisibility(View.VISIBLE)
                                    }
                                    controller.isDragging = true
                                    controller.swipeTriggered = true
                                    threshold.invoke(true)
                                }
                            }

                            // Once dragging, every move is consumed. hasMoved is set only on a
                            // nonzero step.
                            if (controller.isDragging) {
                                if (abs(currentDeltaX) > 0f) {
                                    controller.hasMoved = true
                                }
                                controller.panel.onDrag(currentDeltaX)
                                true
                            } else {
                                false
                            }
                        }

                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            if (controller.isDragging) {
                                // The release velocity is computed from the final event and passed
                                // to the panel before finishDrag resets the drag.
                                controller.panel.onRelease(controller.computeReleaseVelocity(event))
                                controller.finishDrag(v!!)
                                true
                            } else {
                                false
                            }
                        }

                        else -> false
                    }
                }
            }
        }
    }
}
