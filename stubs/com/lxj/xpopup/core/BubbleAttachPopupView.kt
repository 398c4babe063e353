// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.widget.BubbleLayout
import com.talvatro.tianju.R

/**
 * A popup drawn as a bubble below or above PopupInfo.atView, its arrow pointing at the anchor's
 * centre.
 */
abstract class BubbleAttachPopupView(context: Context) : BasePopupView(context) {

    /** Shift of the bubble from the anchor, in pixels, added to PopupInfo.offsetX/offsetY. */
    var defaultOffsetX: Int = 0
    var defaultOffsetY: Int = 0

    /** Where the bubble was last placed, in this layer's pixels. */
    var translateX: Float = 0f
    var translateY: Float = 0f

    /** The lowest y the bubble may reach before it opens above the anchor instead. */
    var maxY: Int = 0

    /** The smallest gap kept between the bubble and the screen's edges, in pixels. */
    var overflow: Int = 0

    /** The bubble holding the content, found under R.id.bubbleContainer. */
    var bubbleContainer: BubbleLayout = BubbleLayout(context).also {
        it.id = R.id.bubbleContainer
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.START))
    }

    override val popupContentView: ViewGroup
        get() = bubbleContainer

    override fun movesWithKeyboard(): Boolean = false

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val anchor = AttachPopupView.anchorRect(this, popupInfo.atView) ?: return
        val bubble = bubbleContainer
        val (x, y) = AttachPopupView.placeNextTo(
            anchor, bubble.width, bubble.height, width, height,
            popupInfo.popupPosition.takeIf { it == PopupPosition.Top || it == PopupPosition.Bottom },
            true, defaultOffsetX + popupInfo.offsetX, defaultOffsetY + popupInfo.offsetY,
            if (maxY > 0) maxY else height, overflow
        )
        translateX = x
        translateY = y
        bubble.translationX = x
        bubble.translationY = y
        // Below the anchor the arrow points up from the top edge; above it, down from the bottom.
        val look = if (y >= anchor.bottom) BubbleLayout.Look.TOP else BubbleLayout.Look.BOTTOM
        val tip = anchor.centerX() - x.toInt()
        if (look != bubble.look || tip != bubble.lookPosition) {
            bubble.setLook(look, tip)
        }
    }
}
