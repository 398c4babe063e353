package com.talvatro.tianju.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

/**
 * One line summarising a comment the user sent: its content, cut with an ellipsis where needed, and
 * its time at the end of the line, which is never cut. A reply's content starts with the reply prefix
 * the adapter puts in [contentText].
 */
class SentCommentSummaryView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

  val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
    color = Color.WHITE
    textSize = 14f * resources.displayMetrics.scaledDensity
  }
  private val timePaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG).apply {
    color = Color.argb(0x99, 0xFF, 0xFF, 0xFF)
    textSize = 12f * resources.displayMetrics.scaledDensity
  }

  var isReply = false
  var formattedTime: String = ""
  var contentText: CharSequence = ""

  private val gap = 8f * resources.displayMetrics.density

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val lineHeight = maxOf(textPaint.fontMetricsInt.let { it.bottom - it.top }, timePaint.fontMetricsInt.let { it.bottom - it.top })
    val desiredHeight = lineHeight + paddingTop + paddingBottom
    setMeasuredDimension(
      getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
      resolveSize(desiredHeight, heightMeasureSpec),
    )
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    val available = (width - paddingLeft - paddingRight).toFloat()
    if (available <= 0f) return
    val timeWidth = if (formattedTime.isEmpty()) 0f else timePaint.measureText(formattedTime)
    val contentWidth = (available - timeWidth - if (timeWidth > 0f) gap else 0f).coerceAtLeast(0f)
    val shown = TextUtils.ellipsize(contentText, textPaint, contentWidth, TextUtils.TruncateAt.END)
    val shownWidth = Layout.getDesiredWidth(shown, textPaint).coerceAtMost(contentWidth)
    val baseline = paddingTop - textPaint.fontMetrics.top
    val layout = StaticLayout.Builder.obtain(shown, 0, shown.length, textPaint, maxOf(1, contentWidth.toInt()))
      .setMaxLines(1)
      .build()
    canvas.save()
    canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
    layout.draw(canvas)
    canvas.restore()
    if (timeWidth > 0f) {
      val timeX = paddingLeft + shownWidth + gap
      canvas.drawText(formattedTime, timeX, baseline, timePaint)
    }
  }
}
