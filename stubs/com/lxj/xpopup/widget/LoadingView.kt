// A small stand-in for the XPopup dialog library, which no registry serves.
package com.lxj.xpopup.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * A spinner of twelve spokes, the brightest moving one spoke further every 80 ms while the view
 * is attached.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    /** The spoke drawn brightest; stepRunnable moves it on. */
    var currentStep: Int = 0

    /** Moves the spinner one spoke on and schedules the next move. */
    val stepRunnable: Runnable = object : Runnable {
        override fun run() {
            currentStep++
            postInvalidate(0, 0, measuredWidth, measuredHeight)
            postDelayed(this, STEP_MILLIS)
        }
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeCap = Paint.Cap.ROUND
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(stepRunnable)
        postDelayed(stepRunnable, STEP_MILLIS)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(stepRunnable)
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val radius = min(width, height) / 2f
        if (radius <= 0f) return
        paint.strokeWidth = radius / 6f
        val cx = width / 2f
        val cy = height / 2f
        for (i in 0 until SPOKES) {
            // The spoke at currentStep is opaque; each one behind it is fainter.
            val age = ((currentStep - i) % SPOKES + SPOKES) % SPOKES
            paint.alpha = 255 - age * (200 / SPOKES)
            canvas.save()
            canvas.rotate(i * 360f / SPOKES, cx, cy)
            canvas.drawLine(cx, cy - radius * 0.45f, cx, cy - radius * 0.9f, paint)
            canvas.restore()
        }
    }

    private companion object {
        const val SPOKES = 12
        const val STEP_MILLIS = 80L
    }
}
