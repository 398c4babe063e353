package com.talvatro.tianju.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * The splash screen's loading indicator: an arc that turns while the view is shown; it stops when
 * the view is hidden or detached.
 */
class LoadingProgressView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

  private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeCap = Paint.Cap.ROUND
    color = Color.WHITE
    strokeWidth = 3f * resources.displayMetrics.density
  }
  private val bounds = RectF()
  private var angle = 0f
  private var animator: ValueAnimator? = null

  private fun start() {
    if (animator?.isRunning == true) return
    animator = ValueAnimator.ofFloat(0f, 360f).apply {
      duration = 1000L
      repeatCount = ValueAnimator.INFINITE
      interpolator = LinearInterpolator()
      addUpdateListener {
        angle = it.animatedValue as Float
        invalidate()
      }
      start()
    }
  }

  private fun stop() {
    animator?.cancel()
    animator = null
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (visibility == VISIBLE) start()
  }

  override fun onDetachedFromWindow() {
    stop()
    super.onDetachedFromWindow()
  }

  override fun onVisibilityChanged(changedView: View, visibility: Int) {
    super.onVisibilityChanged(changedView, visibility)
    if (!isAttachedToWindow) return
    if (visibility == VISIBLE && this.visibility == VISIBLE) start() else stop()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val inset = arcPaint.strokeWidth / 2f
    bounds.set(
      paddingLeft + inset,
      paddingTop + inset,
      width - paddingRight - inset,
      height - paddingBottom - inset,
    )
    if (bounds.width() <= 0f || bounds.height() <= 0f) return
    canvas.drawArc(bounds, angle, 270f, false, arcPaint)
  }
}
