package com.talvatro.tianju.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The watch-reward badge floating over the feed: a coin. VideoRewardOverlay sizes and places it
 * and shows or hides it.
 */
class VideoWatchRewardView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

  private val coinPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0xC1, 0x07) }
  private val rimPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeWidth = 2f * resources.displayMetrics.density
    color = Color.rgb(0xE0, 0x9B, 0x00)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val w = width - paddingLeft - paddingRight
    val h = height - paddingTop - paddingBottom
    val radius = minOf(w, h) / 2f
    if (radius <= 0f) return
    val cx = paddingLeft + w / 2f
    val cy = paddingTop + radius
    canvas.drawCircle(cx, cy, radius, coinPaint)
    canvas.drawCircle(cx, cy, radius - rimPaint.strokeWidth, rimPaint)
  }
}
