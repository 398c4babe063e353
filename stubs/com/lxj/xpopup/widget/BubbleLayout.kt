// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.widget.FrameLayout

/**
 * A container drawn as a rounded bubble with a small arrow (the "look") on its top or bottom edge,
 * pointing at the view the bubble belongs to. Its padding keeps the children inside the bubble.
 */
class BubbleLayout(context: Context) : FrameLayout(context) {

    /** Edge the arrow sits on. */
    enum class Look { TOP, BOTTOM }

    private val density = context.resources.displayMetrics.density
    private var bubbleColor = Color.WHITE
    private var bubbleRadius = (8 * density).toInt()
    private var shadowRadius = (3 * density).toInt()
    private var lookWidth = (10 * density).toInt()
    private var lookLength = (8 * density).toInt()
    private var arrowRadius = 0

    /** The arrow's edge, and the x of its tip from this layout's left. */
    var look: Look = Look.TOP
        private set
    var lookPosition: Int = 0
        private set

    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val rect = RectF()
    private val arrow = Path()

    init {
        setWillNotDraw(false)
        // The shadow layer is drawn in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        updatePadding()
    }

    fun setBubbleColor(color: Int) {
        bubbleColor = color
    }

    fun setBubbleRadius(radius: Int) {
        bubbleRadius = radius
    }

    fun setShadowRadius(radius: Int) {
        shadowRadius = radius
        updatePadding()
    }

    fun setLookWidth(width: Int) {
        lookWidth = width
    }

    fun setLookLength(length: Int) {
        lookLength = length
        updatePadding()
    }

    fun setArrowRadius(radius: Int) {
        arrowRadius = radius
    }

    /** Puts the arrow on the given edge with its tip at x = position. */
    fun setLook(look: Look, position: Int) {
        this.look = look
        lookPosition = position
        updatePadding()
        invalidate()
    }

    private fun updatePadding() {
        val top = shadowRadius + if (look == Look.TOP) lookLength else 0
        val bottom = shadowRadius + if (look == Look.BOTTOM) lookLength else 0
        setPadding(shadowRadius, top, shadowRadius, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        bubblePaint.color = bubbleColor
        if (shadowRadius > 0) {
            bubblePaint.setShadowLayer(shadowRadius.toFloat(), 0f, 0f, Color.argb(60, 0, 0, 0))
        } else {
            bubblePaint.clearShadowLayer()
        }
        bubblePaint.pathEffect = null
        val s = shadowRadius.toFloat()
        val top = s + if (look == Look.TOP) lookLength else 0
        val bottom = height - s - if (look == Look.BOTTOM) lookLength else 0
        rect.set(s, top, width - s, bottom)
        canvas.drawRoundRect(rect, bubbleRadius.toFloat(), bubbleRadius.toFloat(), bubblePaint)
        // The arrow's base stays on the straight part of the edge.
        val half = lookWidth / 2f
        val minX = rect.left + bubbleRadius + half
        val maxX = rect.right - bubbleRadius - half
        val tipX = if (minX <= maxX) lookPosition.toFloat().coerceIn(minX, maxX) else rect.centerX()
        arrow.reset()
        if (look == Look.TOP) {
            arrow.moveTo(tipX - half, rect.top + 1)
            arrow.lineTo(tipX, rect.top - lookLength)
            arrow.lineTo(tipX + half, rect.top + 1)
        } else {
            arrow.moveTo(tipX - half, rect.bottom - 1)
            arrow.lineTo(tipX, rect.bottom + lookLength)
            arrow.lineTo(tipX + half, rect.bottom - 1)
        }
        arrow.close()
        bubblePaint.pathEffect = if (arrowRadius > 0) CornerPathEffect(arrowRadius.toFloat()) else null
        canvas.drawPath(arrow, bubblePaint)
        super.onDraw(canvas)
    }
}
