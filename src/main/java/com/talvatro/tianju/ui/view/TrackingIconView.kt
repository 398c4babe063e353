package com.talvatro.tianju.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * The "collect" (follow series) icon of the feed: a bookmark drawn outlined, or filled when
 * [tracked]. While [animating], [progress] (milliseconds into the animation the holder runs) makes
 * the icon pop: it grows and settles back over the first 300 ms.
 */
class TrackingIconView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

  var animator: ValueAnimator? = null
  var animating = false
  var tracked = false
  var progress = 0f

  private val density = resources.displayMetrics.density
  private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeWidth = 2f * density
    strokeJoin = Paint.Join.ROUND
    color = Color.WHITE
  }
  private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.FILL
    color = Color.rgb(0xFF, 0xC1, 0x07)
  }
  private val path = Path()

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val size = (32 * density).toInt()
    setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
  }

  override fun onDetachedFromWindow() {
    animator?.cancel()
    animator = null
    animating = false
    super.onDetachedFromWindow()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val w = width - paddingLeft - paddingRight
    val h = height - paddingTop - paddingBottom
    if (w <= 0 || h <= 0) return
    val scale = if (animating && progress < POP_MS) {
      1f + 0.25f * kotlin.math.sin(Math.PI * progress / POP_MS).toFloat()
    } else {
      1f
    }
    val left = paddingLeft + w * 0.25f
    val right = paddingLeft + w * 0.75f
    val top = paddingTop + h * 0.15f
    val bottom = paddingTop + h * 0.85f
    path.reset()
    path.moveTo(left, top)
    path.lineTo(right, top)
    path.lineTo(right, bottom)
    path.lineTo((left + right) / 2f, bottom - h * 0.2f)
    path.lineTo(left, bottom)
    path.close()
    canvas.save()
    canvas.scale(scale, scale, paddingLeft + w / 2f, paddingTop + h / 2f)
    if (tracked) canvas.drawPath(path, fillPaint)
    canvas.drawPath(path, outlinePaint)
    canvas.restore()
  }

  private companion object {
    const val POP_MS = 300f
  }
}
