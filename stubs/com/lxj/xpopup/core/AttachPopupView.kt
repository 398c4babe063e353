// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.core

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lxj.xpopup.enums.PopupPosition
import com.talvatro.tianju.R

/**
 * A popup whose content opens next to PopupInfo.atView: below it, or above it when there is no
 * room below (or on the side PopupInfo.popupPosition names).
 */
abstract class AttachPopupView(context: Context) : BasePopupView(context) {

    /** Shift of the content from the anchor, in pixels, added to PopupInfo.offsetX/offsetY. */
    var defaultOffsetX: Int = 0
    var defaultOffsetY: Int = 0

    /** Where the content was last placed, in this layer's pixels. */
    var translateX: Float = 0f
    var translateY: Float = 0f

    /** The lowest y the content may reach before it opens above the anchor instead. */
    var maxY: Int = 0

    /** The smallest gap kept between the content and the screen's edges, in pixels. */
    var overflow: Int = 0

    /** The content container, found under R.id.attach_popup_container. */
    var attachPopupContainer: FrameLayout = FrameLayout(context).also {
        it.id = R.id.attach_popup_container
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
    }

    override val popupContentView: ViewGroup
        get() = attachPopupContainer

    override fun movesWithKeyboard(): Boolean = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val anchor = anchorRect(this, popupInfo.atView) ?: return
        val content = popupContentView
        val (x, y) = placeNextTo(
            anchor, content.width, content.height, width, height, popupInfo.popupPosition,
            popupInfo.isCenterHorizontal, defaultOffsetX + popupInfo.offsetX,
            defaultOffsetY + popupInfo.offsetY, if (maxY > 0) maxY else height, overflow
        )
        translateX = x
        translateY = y
        content.translationX = x
        content.translationY = y
    }

    companion object {
        /** The anchor's bounds in the layer's coordinates, or null without an attached anchor. */
        fun anchorRect(layer: View, anchor: View?): Rect? {
            if (anchor == null || !anchor.isAttachedToWindow) return null
            val layerLocation = IntArray(2)
            val anchorLocation = IntArray(2)
            layer.getLocationInWindow(layerLocation)
            anchor.getLocationInWindow(anchorLocation)
            val left = anchorLocation[0] - layerLocation[0]
            val top = anchorLocation[1] - layerLocation[1]
            return Rect(left, top, left + anchor.width, top + anchor.height)
        }

        /**
         * Places content of the given size next to the anchor and returns its top-left corner.
         * Without a position it goes below the anchor, or above when its bottom would pass maxY;
         * then it is kept inside the layer, overflow pixels from the edges.
         */
        fun placeNextTo(
            anchor: Rect, contentWidth: Int, contentHeight: Int, layerWidth: Int, layerHeight: Int,
            position: PopupPosition?, centerHorizontal: Boolean, offsetX: Int, offsetY: Int,
            maxY: Int, overflow: Int,
        ): Pair<Float, Float> {
            val side = position
                ?: if (anchor.bottom + offsetY + contentHeight + overflow > maxY &&
                    anchor.top - offsetY - contentHeight - overflow >= 0
                ) PopupPosition.Top else PopupPosition.Bottom
            var x: Int
            var y: Int
            when (side) {
                PopupPosition.Left -> {
                    x = anchor.left - contentWidth - offsetX
                    y = anchor.top + offsetY
                }
                PopupPosition.Right -> {
                    x = anchor.right + offsetX
                    y = anchor.top + offsetY
                }
                PopupPosition.Top -> {
                    x = (if (centerHorizontal) anchor.centerX() - contentWidth / 2 else anchor.left) + offsetX
                    y = anchor.top - contentHeight - offsetY
                }
                PopupPosition.Bottom -> {
                    x = (if (centerHorizontal) anchor.centerX() - contentWidth / 2 else anchor.left) + offsetX
                    y = anchor.bottom + offsetY
                }
            }
            x = x.coerceAtMost(layerWidth - contentWidth - overflow).coerceAtLeast(overflow)
            y = y.coerceAtMost(layerHeight - contentHeight).coerceAtLeast(0)
            return x.toFloat() to y.toFloat()
        }
    }
}
