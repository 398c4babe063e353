// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import com.lxj.xpopup.enums.PopupPosition

/**
 * A layout whose one child, the drawer, slides in from its left or right edge (position) with
 * open() and out again with close().
 */
class PopupDrawerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** Side the drawer slides in from: PopupPosition.Left or PopupPosition.Right. */
    var position: PopupPosition = PopupPosition.Left

    /** The sliding child. */
    var drawer: View? = null
        private set

    val dragHelper: ViewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = child === drawer

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            if (position == PopupPosition.Left) left.coerceIn(-child.measuredWidth, 0)
            else left.coerceIn(measuredWidth - child.measuredWidth, measuredWidth)

        override fun getViewHorizontalDragRange(child: View): Int = child.measuredWidth
    })

    private var isOpen = true

    override fun onFinishInflate() {
        super.onFinishInflate()
        drawer = getChildAt(0)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (drawer == null) drawer = child
    }

    private fun openLeft(child: View): Int =
        if (position == PopupPosition.Left) 0 else measuredWidth - child.measuredWidth

    private fun closedLeft(child: View): Int =
        if (position == PopupPosition.Left) -child.measuredWidth else measuredWidth

    /** Slides the drawer fully into view. */
    fun open() {
        val child = drawer ?: return
        isOpen = true
        val left = openLeft(child)
        dragHelper.smoothSlideViewTo(child, left, child.top)
        postInvalidateOnAnimation()
    }

    /** Slides the drawer out past its edge; a slide still running is first brought to its end. */
    fun close() {
        val child = drawer ?: return
        isOpen = false
        dragHelper.abort()
        val left = closedLeft(child)
        dragHelper.smoothSlideViewTo(child, left, child.top)
        postInvalidateOnAnimation()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A new layout puts the drawer back where its last open() or close() sent it.
        val child = drawer ?: return
        if (dragHelper.viewDragState == ViewDragHelper.STATE_IDLE) {
            child.offsetLeftAndRight((if (isOpen) openLeft(child) else closedLeft(child)) - child.left)
        }
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation()
    }
}
