/*
 * A RecyclerView item touch listener turns horizontal swipes into dragging of a side panel.
 * DragGestureHelper holds the state that both touch methods share: the down point, the last x, the
 * gestureActive, dragStarted and endPending flags, and the host panel. The intercept method
 * decides whether to take over the gesture. A left swipe past touchSlop can open the panel once a
 * user id is resolved, and a right swipe takes over while the panel is open. Once taken over,
 * onTouchEvent passes each x increment to host.dragBy. On up or cancel it calls settle with the
 * gesture velocity and then onGestureEnded.
 */
package app.player

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 推荐 RecyclerView 上的横向滑动手势拦截：
 *  - 面板未打开：左滑超过阈值时解析用户并开始拖动。
 *  - 面板已打开：右滑时接管拖动，跟手移动，抬手时按 velocityOf 结算。
 */
class SwipeTouchListener(
    private val controller: DragGestureHelper,
) : RecyclerView.OnItemTouchListener {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val host = controller.host
        // 手势开启或面板已打开时才参与；其余交给 RecyclerView 正常处理
        if (!controller.canStartDrag() && !host.isOpen) return false
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                controller.dragStarted = false
                controller.gestureActive = false
                controller.endPending = false
                // Raw screen coordinates keep the offsets steady even while the content under the
                // finger moves during the drag.
                controller.downX = e.rawX
                controller.downY = e.rawY
                controller.lastX = e.rawX
                return host.isOpen   // 打开时立刻接管
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.rawX - controller.downX
                val dy = e.rawY - controller.downY
                val shouldDrag = when (host.isOpen) {
                    // The swipe must be at least 1.5 times as wide as it is tall. For example, dx
                    // -40 with dy 20 passes (40 > 30) when touchSlop is under 40, while dy 30
                    // fails (40 > 45 is false).
                    false -> controller.canStartDrag() && dx < -controller.touchSlop && abs(dx) > abs(dy) * 1.5f
                    // 已打开：仅向右滑动时接管
                    true  -> dx > controller.touchSlop && abs(dx) > abs(dy) * 1.5f
                }
                if (!controller.gestureActive && shouldDrag) {
                    // 面板未打开时先解析用户
                    if (!host.isOpen) {
                        // If the resolved id is blank, no drag starts and the event is left to the
                        // RecyclerView.
                        controller.requestUserId()
                        val userId = controller.resolveUserId()
                        if (userId.isBlank()) return false
                        if (userId.isNotBlank()){
                            host.currentUserId = userId
                        }
                        // 再次断言
                        if (userId.isNotBlank()){
                            host.currentUserId = userId
                            host.showUserInfo(userId)
                            host.profileContainer.visibility = View.VISIBLE
                        }

                    }
                    controller.onDragStarted(rv)
                    // Returning true makes the RecyclerView send the rest of this gesture to
                    // onTouchEvent instead of scrolling.
                    return true
                }
                // A move that does not qualify is only kept while the panel is open and a gesture
                // is already active.
                return host.isOpen && controller.gestureActive
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // An up or cancel with no active gesture, such as a plain tap, passes through to
                // the RecyclerView.
                if (!controller.gestureActive) return false
                if (controller.dragStarted || controller.gestureActive) {
                    controller.let { controller ->
                        controller.host.settle(controller.velocityOf(e))
                    }
                }
                controller.onGestureEnded(rv)
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                controller.downX = e.rawX
                controller.downY = e.rawY
                controller.lastX = e.rawX
            }
            MotionEvent.ACTION_MOVE -> {
                // When the panel is open and the gesture was taken at down, the drag starts here
                // once a right swipe passes the slop and ratio checks.
                if (!controller.gestureActive && controller.host.isOpen) {
                    val dx = e.rawX - controller.downX
                    val dy = e.rawY - controller.downY
                    if (dx > controller.touchSlop && abs(dx) > abs(dy) * 1.5f) controller.onDragStarted(rv)
                }
                if (controller.gestureActive) {
                    // The delta is measured from lastX, not downX, so each move applies only its
                    // own step. For example, lastX 100 and rawX 112 give dragBy(12).
                    val delta = e.rawX - controller.lastX
                    controller.lastX = e.rawX
                    // 记录确实发生过横向位移
                    if (abs(delta) > 0f) controller.endPending = true
                    controller.host.dragBy(delta)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (controller.gestureActive) {
                    if (controller.dragStarted || controller.gestureActive) {
                        controller.let { controller ->
                            controller.host.settle(controller.velocityOf(e))
                        }
                    }
                    controller.onGestureEnded(rv)
                }
            }
        }
    }

    /**
     * Children asking not to be intercepted leave this listener's state unchanged.
     */
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
