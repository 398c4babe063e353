package com.talvatro.tianju.ui.view.likemotion

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * An overlay over an episode page that shows a heart where the page was double-tapped: the heart
 * pops up, rises and fades out over 700 ms. With the like button drawn, a heart also sits in the
 * lower right corner.
 */
class LikeMotionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private class Heart(val x: Float, val y: Float, val animator: ValueAnimator) {
        var fraction = 0f
    }

    private val hearts = ArrayList<Heart>()
    private var drawLikeButton = true
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF3B5C") }
    private val path = Path()

    fun setDrawLikeButton(draw: Boolean) {
        drawLikeButton = draw
        invalidate()
    }

    /** Shows a heart at (x, y), in this view's coordinates. */
    fun showLike(x: Float, y: Float) {
        val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(700L)
        val heart = Heart(x, y, animator)
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            heart.fraction = it.animatedValue as Float
            if (heart.fraction >= 1f) hearts.remove(heart)
            invalidate()
        }
        hearts.add(heart)
        animator.start()
    }

    /** Drops every heart under way. */
    fun reset() {
        val running = ArrayList(hearts)
        hearts.clear()
        running.forEach { it.animator.cancel() }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawLikeButton) {
            drawHeart(canvas, width - 40f * density, height - 120f * density, 18f * density, 255)
        }
        for (heart in hearts) {
            val f = heart.fraction
            // Pops to full size in the first fifth, then rises 60dp while fading.
            val scale = if (f < 0.2f) f / 0.2f else 1f
            val alpha = if (f < 0.5f) 255 else (255 * (1f - f) / 0.5f).toInt()
            drawHeart(canvas, heart.x, heart.y - 60f * density * f, 40f * density * scale, alpha)
        }
    }

    private fun drawHeart(canvas: Canvas, cx: Float, cy: Float, size: Float, alpha: Int) {
        if (size <= 0f || alpha <= 0) return
        paint.alpha = alpha
        path.reset()
        path.moveTo(cx, cy + size * 0.8f)
        path.cubicTo(cx - size * 1.2f, cy, cx - size * 0.6f, cy - size, cx, cy - size * 0.4f)
        path.cubicTo(cx + size * 0.6f, cy - size, cx + size * 1.2f, cy, cx, cy + size * 0.8f)
        canvas.drawPath(path, paint)
    }
}
