/*
 * A text view whose glyphs are painted with a vertical two-color gradient and a one-dp drop
 * shadow; the shader is rebuilt in onDraw only when the laid-out text height changes.
 */
package com.talvatro.tianju.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R

class FeedbackGradientTitleView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs, android.R.attr.textViewStyle) {

  private val startColor = ContextCompat.getColor(context, R.color.colorOnPrimary)
  private val endColor = ContextCompat.getColor(context, R.color.colorPrimary)
  private var lastHeight = -1

  init {
    setShadowLayer(resources.displayMetrics.density, 0f, resources.displayMetrics.density, ContextCompat.getColor(context, R.color.colorShadowBlack))
  }

  override fun onDraw(canvas: Canvas) {
    // Falls back to the view height minus compound padding while no text layout exists.
    val textHeight = layout?.height ?: (height - compoundPaddingTop - compoundPaddingBottom)
    if (textHeight > 0 && lastHeight != textHeight) {
      // For a text height of 42 px the gradient runs from y 24 to y 58; CLAMP paints solid
      // startColor above the first point and solid endColor below the second.
      paint.shader = LinearGradient(
        0f,
        textHeight * 0.57143f,
        0f,
        textHeight * 1.3809f,
        startColor,
        endColor,
        Shader.TileMode.CLAMP,
      )
      lastHeight = textHeight
    }
    super.onDraw(canvas)
  }
}
