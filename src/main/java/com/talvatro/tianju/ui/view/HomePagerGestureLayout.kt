/*
 * Coordinates touch handling between this layout's ancestors and horizontally scrollable
 * RecyclerViews inside it. On each press, dispatchTouchEvent finds the topmost visible
 * RecyclerView under the finger that can scroll sideways and blocks that recycler's ancestors from
 * intercepting. Once the pointer moves past touch slop, the gesture is fixed as HORIZONTAL or
 * VERTICAL, and a vertical gesture lifts the block. While a recycler is tracked and the gesture is
 * not vertical, the requestDisallowInterceptTouchEvent override turns release requests into
 * blocks. resetGesture clears this state on up, cancel and detach.
 */
package com.talvatro.tianju.ui.view

import viewsupport.GestureDirection
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 首页嵌套滑动区域
 */
class HomePagerGestureLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs, 0) {
  private var gestureRecycler: RecyclerView? = null
  private var downX = 0f
  private var downY = 0f
  private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
  /**
   * Stays PENDING until the slop test picks a direction, which happens once per gesture.
   */
  private var gestureState = GestureDirection.PENDING
  /**
   * Follows one pointer so that multi-touch moves are measured from the pointer that set downX and
   * downY.
   */
  private var activePointerId = -1
  private val hitRect = Rect()

  override fun dispatchTouchEvent(event: MotionEvent): Boolean {
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        // Clears any state left by a missed up or cancel before a new gesture begins.
        resetGesture()
        activePointerId = event.getPointerId(0)
        downX = event.x
        downY = event.y
        // Raw screen coordinates are used because the search compares them with each view's global
        // visible rect.
        gestureRecycler = findHorizontalScrollableAt(
          view = this,
          x = event.rawX.toInt(),
          y = event.rawY.toInt(),
        )
        gestureRecycler?.parent?.requestDisallowInterceptTouchEvent(true)
      }

      MotionEvent.ACTION_MOVE -> {
        val pointerIndex = event.findPointerIndex(activePointerId)
        if (gestureRecycler != null && pointerIndex >= 0 &&
          gestureState == GestureDirection.PENDING
        ) {
          val deltaX = abs(event.getX(pointerIndex) - downX)
          val deltaY = abs(event.getY(pointerIndex) - downY)
          // The larger axis must pass slop: with slop 16, dx 20 and dy 5 the gesture becomes
          // HORIZONTAL.
          val pastSlop = deltaX.coerceAtLeast(deltaY) > touchSlop
          if (pastSlop) {
            gestureState =
              if (deltaX > deltaY) GestureDirection.HORIZONTAL else GestureDirection.VERTICAL
            gestureRecycler?.parent?.requestDisallowInterceptTouchEvent(
              if (gestureState == GestureDirection.HORIZONTAL) true else false,
            )
          }
        }
      }

      MotionEvent.ACTION_POINTER_UP -> {
        if (event.getPointerId(event.actionIndex) == activePointerId) {
          // If the lifted pointer was at index 0 the next one is index 1, otherwise index 0; downX
          // and downY are rebased so the direction test measures from the new pointer's position.
          val newIndex = if (event.actionIndex == 0) 1 else 0
          if (newIndex < event.pointerCount) {
            activePointerId = event.getPointerId(newIndex)
            downX = event.getX(newIndex)
            downY = event.getY(newIndex)
          }
        }
      }
    }

    // The bookkeeping above runs before children see the event, so the intercept block is already
    // in place when they handle it.
    val handled = super.dispatchTouchEvent(event)
    if (event.actionMasked == MotionEvent.ACTION_UP ||
      event.actionMasked == MotionEvent.ACTION_CANCEL
    ) {
      // The reset happens after children have handled the final event.
      resetGesture()
    }
    return handled
  }

  override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    // Release requests from any descendant become blocks until the gesture is found vertical or
    // reset, so ancestors cannot take over a horizontal swipe.
    if (!disallowIntercept && gestureRecycler != null && gestureState != GestureDirection.VERTICAL) {
      super.requestDisallowInterceptTouchEvent(true)
    } else {
      super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }
  }

  private fun findHorizontalScrollableAt(view: View, x: Int, y: Int): RecyclerView? {
    if (view.visibility != VISIBLE) {
      return null
    }
    // A view that has no visible area, or whose area does not contain the point, removes its whole
    // subtree from the search.
    if (!view.getGlobalVisibleRect(hitRect) || !hitRect.contains(x, y)) {
      return null
    }
    if (view is ViewGroup) {
      // Children are visited last to first so the child drawn on top wins, and a deeper match is
      // returned before the view itself is tested.
      for (i in view.childCount - 1 downTo 0) {
        val child = view.getChildAt(i)
        val scrollable = findHorizontalScrollableAt(child, x, y)
        if (scrollable != null) {
          return scrollable
        }
      }
    }
    return (view as? RecyclerView)
      ?.takeIf {
        // A RecyclerView counts only if its layout manager scrolls horizontally and its content
        // can scroll in at least one direction.
        val lm = it.layoutManager ?: return@takeIf false
        lm.canScrollHorizontally() &&
          (it.canScrollHorizontally(-1) || it.canScrollHorizontally(1))
      }
  }

  private fun resetGesture() {
    // gestureRecycler is cleared before the release call, because that call travels up to this
    // layout's override, which would turn it back into a block while a recycler is still set.
    val recycler = gestureRecycler
    gestureRecycler = null
    gestureState = GestureDirection.PENDING
    activePointerId = -1
    recycler?.parent?.requestDisallowInterceptTouchEvent(false)
  }

  override fun onDetachedFromWindow() {
    resetGesture()
    super.onDetachedFromWindow()
  }

}
