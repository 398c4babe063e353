package app.ui.episode

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * Touches on an episode page. Mode 0 (the player container) feeds the page's GestureDetector,
 * times the long press that starts the 2x speed gesture and, while it runs, reads a drag up as
 * "lock the speed" and a drag down as "back to the saved speed"; lifting the finger ends it.
 * Mode 1 (the wider touch area under the progress bar) hands the touch to the progress bar.
 */
class EpisodeTouchListener(private val mode: Int, private val holder: EpisodeViewHolder) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (mode != 0) return forwardToProgressBar(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                holder.startX = event.rawX
                holder.startY = event.rawY
                holder.lastTouchTime = event.eventTime
                holder.isDragging = false
                holder.cancelLongPress()
                val runnable = LongPressRunnable(holder)
                holder.longPressRunnable = runnable
                view.postDelayed(runnable, ViewConfiguration.getLongPressTimeout().toLong())
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - holder.startX
                val dy = event.rawY - holder.startY
                if (holder.isLongPressing) {
                    val threshold = 48f * view.resources.displayMetrics.density
                    if (dy <= -threshold) {
                        holder.commitSpeed()
                    } else if (dy >= threshold && holder.isSpeedActive()) {
                        holder.onSpeedRestore()
                    }
                } else if (!holder.isDragging) {
                    val slop = ViewConfiguration.get(view.context).scaledTouchSlop
                    if (dx * dx + dy * dy > slop * slop) {
                        holder.isDragging = true
                        holder.cancelLongPress()
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                holder.cancelLongPress()
                holder.isDragging = false
                if (holder.isLongPressing) {
                    view.parent?.requestDisallowInterceptTouchEvent(false)
                    holder.stopSpeedGesture()
                }
            }
        }
        holder.gestureDetector?.onTouchEvent(event)
        return true
    }

    private fun forwardToProgressBar(event: MotionEvent): Boolean {
        val bar = holder.progressBar ?: return false
        if (bar.visibility != View.VISIBLE) return false
        val location = holder.tmpLocation
        bar.getLocationOnScreen(location)
        val copy = MotionEvent.obtain(event)
        // The touch keeps its x across the bar and is put on the bar's middle line.
        copy.setLocation(event.rawX - location[0], bar.height / 2f)
        val handled = bar.onTouchEvent(copy)
        copy.recycle()
        return handled
    }
}
