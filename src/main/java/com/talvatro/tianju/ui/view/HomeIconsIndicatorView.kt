/*
 * An indicator view that is GONE from construction, so it takes no layout space until shown, and
 * whose onDraw draws only what View itself draws.
 */
package com.talvatro.tianju.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R

/** 首页 icon 指示器 */
class HomeIconsIndicatorView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet?
) : View(context, attrs) {

  private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = ContextCompat.getColor(context, R.color.color_999999)
  }
  private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = ContextCompat.getColor(context, R.color.colorOnPrimary)
  }
  /**
   * Dimension resources resolved to pixels for the current density.
   */
  private val cornerRadius: Float = resources.getDimension(R.dimen.dp_2)
  private val itemGap: Float = resources.getDimension(R.dimen.dp_8)

  init {
    visibility = GONE
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
  }
}
