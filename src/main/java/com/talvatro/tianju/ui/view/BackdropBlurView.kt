package com.talvatro.tianju.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver

/**
 * Shows a frosted copy of the part of a source view (the screen's content) that lies behind it.
 * The source is drawn into a small bitmap (one eighth of the size), which is stretched back with
 * filtering, and a translucent veil is laid over it. It is captured again before each frame that
 * something else in the window asks for while attached.
 */
class BackdropBlurView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

  private var source: View? = null
  private var bitmap: Bitmap? = null
  private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
  private val veilPaint = Paint().apply { color = Color.argb(0x66, 0, 0, 0) }
  private val srcLocation = IntArray(2)
  private val ownLocation = IntArray(2)
  private val dst = Rect()
  private var drawingSource = false
  // Set by a capture's own invalidate: the frame it asks for draws the new copy and captures
  // nothing, so a still screen stops drawing instead of redrawing itself on every frame.
  private var selfInvalidated = false

  private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
    if (selfInvalidated) selfInvalidated = false
    else if (isShown && source != null) capture()
    true
  }

  /** The view whose content is blurred behind this one; null shows only the veil. */
  fun setBlurSource(view: View?) {
    source = view
    invalidate()
  }

  private fun capture() {
    val src = source ?: return
    val w = (width / SCALE).coerceAtLeast(1)
    val h = (height / SCALE).coerceAtLeast(1)
    if (width == 0 || height == 0) return
    var bmp = bitmap
    if (bmp == null || bmp.width != w || bmp.height != h) {
      bmp?.recycle()
      bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
      bitmap = bmp
    }
    src.getLocationInWindow(srcLocation)
    getLocationInWindow(ownLocation)
    val canvas = Canvas(bmp!!)
    bmp.eraseColor(Color.TRANSPARENT)
    canvas.scale(1f / SCALE, 1f / SCALE)
    canvas.translate((srcLocation[0] - ownLocation[0]).toFloat(), (srcLocation[1] - ownLocation[1]).toFloat())
    // The source may contain this view; the flag keeps this view from drawing itself into the copy.
    drawingSource = true
    try {
      src.draw(canvas)
    } finally {
      drawingSource = false
    }
    selfInvalidated = true
    invalidate()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    viewTreeObserver.addOnPreDrawListener(preDrawListener)
  }

  override fun onDetachedFromWindow() {
    viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    bitmap?.recycle()
    bitmap = null
    super.onDetachedFromWindow()
  }

  override fun draw(canvas: Canvas) {
    if (drawingSource) return
    super.draw(canvas)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    bitmap?.let {
      dst.set(0, 0, width, height)
      canvas.drawBitmap(it, null, dst, bitmapPaint)
    }
    canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), veilPaint)
  }

  private companion object {
    const val SCALE = 8
  }
}
