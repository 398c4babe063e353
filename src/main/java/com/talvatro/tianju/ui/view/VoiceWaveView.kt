package com.talvatro.tianju.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * Three bars that rise and fall while the episode next to them is playing. The animation runs while
 * the view is visible and attached, and stops on [stopAnimation], when hidden or when detached.
 */
class VoiceWaveView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

  private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
  private var phase = 0f
  private var animator: ValueAnimator? = null

  fun startAnimation() {
    if (animator?.isRunning == true) return
    animator = ValueAnimator.ofFloat(0f, 1f).apply {
      duration = 900L
      repeatCount = ValueAnimator.INFINITE
      interpolator = LinearInterpolator()
      addUpdateListener {
        phase = it.animatedValue as Float
        invalidate()
      }
      start()
    }
  }

  fun stopAnimation() {
    animator?.cancel()
    animator = null
    phase = 0f
    invalidate()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (visibility == VISIBLE) startAnimation()
  }

  override fun onDetachedFromWindow() {
    stopAnimation()
    super.onDetachedFromWindow()
  }

  override fun onVisibilityChanged(changedView: View, visibility: Int) {
    super.onVisibilityChanged(changedView, visibility)
    if (!isAttachedToWindow) return
    if (visibility == VISIBLE && this.visibility == VISIBLE) startAnimation() else stopAnimation()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val bars = 3
    val contentWidth = width - paddingLeft - paddingRight
    val contentHeight = height - paddingTop - paddingBottom
    if (contentWidth <= 0 || contentHeight <= 0) return
    val slot = contentWidth / (bars * 2f - 1f)
    for (i in 0 until bars) {
      // Each bar is offset by a third of the cycle and swings between 30% and 100% height.
      val t = (phase + i / bars.toFloat()) % 1f
      val level = 0.3f + 0.7f * (if (t < 0.5f) t * 2f else (1f - t) * 2f)
      val left = paddingLeft + i * slot * 2f
      val top = paddingTop + contentHeight * (1f - level)
      canvas.drawRect(left, top, left + slot, (paddingTop + contentHeight).toFloat(), barPaint)
    }
  }
}
