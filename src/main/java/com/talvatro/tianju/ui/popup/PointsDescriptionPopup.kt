/*
 * Bubble popup attached to an anchor that shows a description string in a pale orange bubble with
 * a small rounded arrow. The init block zeroes the offsets and translations, sets limits from the
 * screen width and a 10 dp overflow, and binds bubbleContainer. onCreate then styles that
 * container and fills in the text.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.talvatro.tianju.R
import com.lxj.xpopup.core.BubbleAttachPopupView
import n5.DimenUtil

class PointsDescriptionPopup(context: Context, description: String) :
    BubbleAttachPopupView(context) {
    private val description: String
    override fun getImplLayoutId(): Int {
        return R.layout.layout_popup_points_desc
    }

    override fun onCreate() {
        val bubbleColor = Color.rgb(255, 247, 232)
        val contentView = findViewById<TextView>(R.id.message)
        val layout = bubbleContainer
        layout.setBubbleColor(bubbleColor)
        // Each setter is followed by invalidate, so the container redraws with the new setting.
        layout.invalidate()
        layout.setBubbleRadius(resources.getDimensionPixelSize(R.dimen.radius_pop))
        layout.invalidate()
        layout.setShadowRadius(0)
        layout.invalidate()
        layout.setLookWidth(DimenUtil.dp(context, 6.0f))
        layout.invalidate()
        layout.setLookLength(DimenUtil.dp(context, 6.0f))
        layout.invalidate()
        layout.setArrowRadius(DimenUtil.dp(context, 2.0f))
        layout.invalidate()
        contentView.text = description
    }

    init {
        defaultOffsetX = 0
        defaultOffsetY = 0
        translateX = 0.0f
        translateY = 0.0f
        maxY = DimenUtil.screenWidth(context)
        overflow = DimenUtil.dp(context, 10.0f)
        bubbleContainer = findViewById(R.id.bubbleContainer)
        this.description = description
    }
}
