package com.talvatro.tianju.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view clipped to a circle, with an optional border ring drawn over the edge.
 */
class CircleImageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {

  private val clipPath = Path()
  private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    color = Color.WHITE
  }
  private var borderWidth = 0f

  init {
    scaleType = ScaleType.CENTER_CROP
  }

  fun setBorderColor(color: Int) {
    borderPaint.color = color
    invalidate()
  }

  /** Border width in pixels; 0 draws no border. */
  fun setBorderWidth(width: Float) {
    borderWidth = width.coerceAtLeast(0f)
    borderPaint.strokeWidth = borderWidth
    invalidate()
  }

  override fun onDraw(canvas: Canvas) {
    val radius = minOf(width, height) / 2f
    if (radius <= 0f) return
    val cx = width / 2f
    val cy = height / 2f
    clipPath.reset()
    clipPath.addCircle(cx, cy, radius, Path.Direction.CW)
    val save = canvas.save()
    canvas.clipPath(clipPath)
    super.onDraw(canvas)
    canvas.restoreToCount(save)
    if (borderWidth > 0f) {
      canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint)
    }
  }
}
