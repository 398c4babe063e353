/*
 * Lays out children left to right and wraps to a new row when the next child would cross the right
 * padding, with itemSpacing between items and lineSpacing between rows. onMeasure adds up row
 * heights using the same wrap test that onLayout uses to place children, so both passes agree on
 * where rows break. GONE children are skipped in both passes.
 */
package com.talvatro.tianju.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.talvatro.tianju.R

class FlowLayout @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {
  /**
   * These are pixel values, and 8 px is used when there are no attrs or no attribute is set.
   */
  private var lineSpacing = 8
  private var itemSpacing = 8
  init {
    if (attrs != null) {
      val ta = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout)
      lineSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_line_spacing, 8)
      itemSpacing = ta.getDimensionPixelSize(R.styleable.FlowLayout_item_spacing, 8)
      ta.recycle()
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val widthSize = MeasureSpec.getSize(widthMeasureSpec)
    // Children get this layout's own specs, so each child may measure up to the full width.
    measureChildren(widthMeasureSpec, heightMeasureSpec)

    var lineWidth = 0
    var lineHeight = 0
    var totalHeight = 0

    for (i in 0 until childCount) {
      val child = getChildAt(i)
      if (child.visibility == View.GONE) continue
      val childWidth = child.measuredWidth
      val childHeight = child.measuredHeight

      // lineWidth includes the spacing after each placed child: with 300 px of content width and
      // three 100 px children, the third sees 208 + 100 > 300 and wraps.
      if (lineWidth + childWidth > widthSize - paddingLeft - paddingRight) {
        totalHeight += lineHeight + lineSpacing
        lineWidth = childWidth + itemSpacing
        lineHeight = childHeight
      } else {
        lineWidth += childWidth + itemSpacing
        lineHeight = maxOf(lineHeight, childHeight)
      }
    }

    // The last row adds no trailing lineSpacing, and padding is added once.
    totalHeight += lineHeight + paddingTop + paddingBottom
    setMeasuredDimension(widthSize, totalHeight)
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    val widthSize = r - l
    var x = paddingLeft
    var y = paddingTop
    var lineHeight = 0

    for (i in 0 until childCount) {
      val child = getChildAt(i)
      if (child.visibility == View.GONE) continue
      val childWidth = child.measuredWidth
      val childHeight = child.measuredHeight

      // This is the same test as in onMeasure, expressed in absolute coordinates because x starts
      // at paddingLeft.
      if (x + childWidth > widthSize - paddingRight) {
        x = paddingLeft
        y += lineHeight + lineSpacing
        lineHeight = childHeight
      } else {
        lineHeight = maxOf(lineHeight, childHeight)
      }

      // Children are top-aligned within their row; a row's tallest child only sets where the next
      // row begins.
      child.layout(x, y, x + childWidth, y + childHeight)
      x += childWidth + itemSpacing
    }
  }
}
