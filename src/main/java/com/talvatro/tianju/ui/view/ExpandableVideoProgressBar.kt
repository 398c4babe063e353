/*
 * Draws a seek bar for video playback: a track with buffered and played segments, a round thumb
 * and, while the user drags, a centered played/total time label above the track. Touch handlers
 * set progress from the finger's x, report it to the Observer listener and start a 200 ms
 * ValueAnimator. applyDragFraction sets in-between label and thumb states, and finishCollapse
 * returns everything to idle. The expandable attribute picks the mode: when false the measured
 * height grows by an overflow band while the label or drag is active, and when true the height
 * stays fixed and draw changes the canvas clip instead. Progress and buffered values given before
 * max is positive are held as pending and applied by setMax.
 */
package com.talvatro.tianju.ui.view

import viewsupport.AnimatorEndCallback
import viewsupport.Observer
import viewsupport.ProgressAnimatorUpdateListener
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R
import kotlin.math.roundToInt
import app.cover.AppUtils

/**
 * 视频播放进度条
 */
class ExpandableVideoProgressBar @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
) : View(context, attrs) {

  /**
   * Heights and the overflow band are in dp and are converted at each use with the display density
   * plus 0.5.
   */
  private val normalBarHeightDp: Int = 18
  private val expandedBarHeightDp: Int = 20
  private val expandedOverflowDp: Int = 50

  /**
   * Read once from the ExpandableVideoProgressBar styleable, with a default of false; it decides
   * whether the height changes during a drag (false) or stays constant (true).
   */
  private val expandable: Boolean
  private val backgroundPaint = Paint().apply { isAntiAlias = true }
  private val bufferedPaint = Paint().apply { isAntiAlias = true }
  private val progressPaint = Paint().apply { isAntiAlias = true }
  private val textPaint = Paint().apply {
    isAntiAlias = true
    color = ContextCompat.getColor(context, R.color.colorOnPrimary)
    textSize = 20f * context.resources.displayMetrics.density + 0.5f
    isFakeBoldText = true
  }
  private val normalThumbSizeDp: Int = 6
  private val idleTrackHeightDp: Int = 2


  private val activeTrackHeightDp: Int = 12
  private val draggingThumbSizeDp: Int = 18

  /**
   * Thumb and track sizes are kept in dp and switch between the idle and dragging constants; the
   * thumb also takes in-between values from applyDragFraction.
   */
  private var thumbSizeDp: Int = normalThumbSizeDp
  private var trackHeightDp: Int = idleTrackHeightDp
  private var progress = ZERO
  private var bufferedProgress = ZERO
  private var max = ZERO
  /**
   * A value of -1 means nothing is pending; setProgress and setBufferedProgress store values here
   * while max is not yet positive.
   */
  private var pendingProgress = -1
  private var pendingBufferedProgress = -1
  private var tracking = false
  /**
   * Label alpha from 0 to 255; any value above zero draws the label and, in non-expandable mode,
   * keeps the overflow band in the measured height.
   */
  private var textAlpha = ZERO
  /**
   * Pixel offset added to the label's y, so the label sits lower as it fades out.
   */
  private var textOffset = ZERO
  private var animator: ValueAnimator? = null
  private var listener: Observer? = null

  private val thumbDrawable: Drawable?

  init {
    val a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableVideoProgressBar)
    expandable = a.getBoolean(
      R.styleable.ExpandableVideoProgressBar_expandable,
      false
    )
    a.recycle()
    backgroundPaint.color = ContextCompat.getColor(context, R.color.color_fac99946)
    bufferedPaint.color = ContextCompat.getColor(context, R.color.color_ffe2ac)
    progressPaint.color = ContextCompat.getColor(context, R.color.color_ffdb75)
    // This paint is configured but never used for drawing.
    Paint().apply {
      isAntiAlias = true
      color = ContextCompat.getColor(context, R.color.color_FFF2CD)
    }
    thumbDrawable = ContextCompat.getDrawable(context, R.drawable.bg_ellipse_white)
    // Set from the current state so the starting minimum matches what onMeasure reports.
    minimumHeight = computeBarHeightPx()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = MeasureSpec.getSize(widthMeasureSpec)
    // Width follows the parent's spec size whatever its mode; height always comes from state and
    // ignores heightMeasureSpec.
    setMeasuredDimension(width, computeBarHeightPx())
  }

  /**
   * At density 2 a non-expandable bar is 36 px when idle (18 dp) and 136 px while tracking or
   * showing the label (36 + 100); an expandable bar is always 40 px.
   */
  fun computeBarHeightPx(): Int {
    val barHeightDp = if (expandable) expandedBarHeightDp else normalBarHeightDp
    val density = context.resources.displayMetrics.density
    val barHeightPx = (barHeightDp * density + 0.5f).toInt()
    if (expandable) return barHeightPx
    val shouldRevealOverflow = tracking || textAlpha > ZERO
    return if (shouldRevealOverflow) {
      barHeightPx + (expandedOverflowDp * density + 0.5f).toInt()
    } else {
      barHeightPx
    }
  }

  /**
   * An expandable bar centers the track in its fixed bar height; otherwise the thumb's bottom
   * touches the view's bottom, so a height of 136 and a 13 px thumb give a center at 129.5.
   */
  fun computeTrackCenterY(thumbSizePx: Float): Float {
    return if (expandable) {
      val barHeightDp = if (expandable) expandedBarHeightDp else normalBarHeightDp
      val density = context.resources.displayMetrics.density
      val barHeightPx = barHeightDp * density + 0.5f
      barHeightPx / 2f
    } else {
      height - thumbSizePx / 2f
    }
  }

  fun getNormalThumbSizePx(): Int =
    (normalThumbSizeDp * context.resources.displayMetrics.density + 0.5f).roundToInt()

  override fun draw(canvas: Canvas) {
    // The clipped path runs only for expandable bars while dragging, while the label is visible,
    // or before the track has shrunk back; every other case draws with the default clip.
    val shouldExpandToCanvas =
      expandable && (tracking || textAlpha > ZERO || trackHeightDp > idleTrackHeightDp)
    if (!shouldExpandToCanvas) {
      super.draw(canvas)
      return
    }

    val density = context.resources.displayMetrics.density
    val overflowPx = expandedOverflowDp * density + 0.5f
    canvas.save()
    // The clip rectangle starts overflowPx above the top edge, which is where the label lands when
    // the track center is fixed inside the short bar.
    canvas.clipRect(RectF(0f, -overflowPx, width.toFloat(), height.toFloat()))
    super.draw(canvas)
    canvas.restore()
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    val viewWidth = width.toFloat()
    val thumbSizePx = thumbSizeDp * context.resources.displayMetrics.density + 0.5f
    val trackCenterY = computeTrackCenterY(thumbSizePx)
    val progressTop = trackCenterY - thumbSizePx / 2f

    if (textAlpha > ZERO) {
      val text = AppUtils.formatDuration(progress) + "/" + AppUtils.formatDuration(max)
      val textWidth = textPaint.measureText(text)
      val textX = (viewWidth - textWidth) / 2f
      // The baseline is 20 dp above the thumb's top, plus textOffset, which is 10 dp at fraction 0
      // and 0 at fraction 1.
      val textY =
        progressTop - (20f * context.resources.displayMetrics.density + 0.5f) + textOffset
      textPaint.color = ContextCompat.getColor(context, R.color.colorOnPrimary)
      textPaint.alpha = textAlpha
      canvas.drawText(text, textX, textY, textPaint)
      textPaint.alpha = 255
    }

    val trackHeightPx = trackHeightDp * context.resources.displayMetrics.density + 0.5f
    val trackTop = trackCenterY - trackHeightPx / 2f
    val trackBottom = trackCenterY + trackHeightPx / 2f
    // Corners are rounded to 6 dp only at the dragging track height; the thin idle track is
    // square.
    val cornerRadius =
      if (trackHeightDp == activeTrackHeightDp) 6f * context.resources.displayMetrics.density + 0.5f else ZERO.toFloat()
    val trackRect = RectF(0f, trackTop, viewWidth, trackBottom)

    // The background is drawn first, then the buffered segment, then the played segment, so played
    // paints over buffered.
    canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, backgroundPaint)

    val safeMax = max
    // Segments scale by width over max: buffered 90 of max 120 on a 400 px track fills 300 px. A
    // max of zero draws no segments and avoids dividing by zero.
    val bufferedWidth =
      if (safeMax > 0) bufferedProgress * viewWidth / safeMax else ZERO.toFloat()
    if (bufferedWidth > ZERO) {
      val bufferedRect = RectF(0f, trackTop, bufferedWidth, trackBottom)
      canvas.drawRoundRect(bufferedRect, cornerRadius, cornerRadius, bufferedPaint)
    }

    val progressWidth =
      if (safeMax > 0) progress * viewWidth / safeMax else ZERO.toFloat()
    if (progressWidth > ZERO) {
      val progressRect = RectF(0f, trackTop, progressWidth, trackBottom)
      canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
    }

    thumbDrawable?.let { drawable ->
      val sizePx =
        (thumbSizeDp * context.resources.displayMetrics.density + 0.5f).roundToInt()
      val sizePxF = sizePx.toFloat()
      val halfPx = sizePxF / 2f
      val progressFraction =
        if (safeMax > 0) progress.toFloat() / safeMax.toFloat() else ZERO.toFloat()
      // The thumb center travels from half a thumb to width minus half a thumb, so the thumb stays
      // inside the view: width 400, thumb 13 px and fraction 0.5 give 6.5 + 387 × 0.5 = 200.
      val travelWidth = viewWidth - sizePxF
      val centerX = halfPx + travelWidth * progressFraction
      canvas.save()
      canvas.translate(centerX - halfPx, trackCenterY - halfPx)
      drawable.setBounds(0, 0, sizePx, sizePx)
      drawable.draw(canvas)
      canvas.restore()
    }
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        val density = context.resources.displayMetrics.density
        val thumbSizePx = thumbSizeDp * density + 0.5f
        val trackCenterY = computeTrackCenterY(thumbSizePx)
        // A press more than about 10 dp above the track center is declined by returning false, so
        // a drag never starts from the area above the track.
        val touchTop = trackCenterY - 10f * density - 0.5f
        if (event.y < touchTop) return false
        tracking = true
        thumbSizeDp = draggingThumbSizeDp
        trackHeightDp = activeTrackHeightDp
        // Replacing any running animator means only one animator drives the visual state at a
        // time.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
          duration = 200
          addUpdateListener(ProgressAnimatorUpdateListener(this@ExpandableVideoProgressBar, 1))
          start()
        }
        updateProgressFromX(event.x)
        listener?.onStartTrackingTouch(this)
        listener?.onDraggingChanged(true)
        // A non-expandable bar's height depends on tracking, so both it and its parent are laid
        // out again to add the overflow band.
        if (!expandable) {
          requestLayout()
          (parent as? View)?.requestLayout()
        }
        // Stops ancestors from taking over the gesture while the thumb is being dragged.
        parent?.requestDisallowInterceptTouchEvent(true)
        invalidate()
        return true
      }

      // Moves outside the view still update progress, because updateProgressFromX clamps x.
      MotionEvent.ACTION_MOVE -> {
        updateProgressFromX(event.x)
        invalidate()
        return true
      }

      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        // Clearing tracking here lets setProgress accept playback updates again.
        tracking = false
        animator?.cancel()
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
          duration = 200
          addUpdateListener(ProgressAnimatorUpdateListener(this@ExpandableVideoProgressBar, ZERO))
        }
        // Unlike the expand animator, this reverse animator gets an end listener before it starts.
        animator?.addListener(AnimatorEndCallback(this, 1))
        animator?.start()
        listener?.onStopTrackingTouch(this)
        parent?.requestDisallowInterceptTouchEvent(false)
        invalidate()
        return true
      }

      else -> return false
    }
  }

  /**
   * Maps x to progress using the dragging thumb size as the margin. At density 2 that size is 36.5
   * px, so on a 400 px view x runs from 18.25 to 381.75, and x = 200 gives a ratio near 0.5, or
   * progress 60 with max 120. The result is truncated, then clamped to 0..max.
   */
  fun updateProgressFromX(touchX: Float) {
    val viewWidth = width.toFloat()
    val thumbRadius = draggingThumbSizeDp * context.resources.displayMetrics.density + 0.5f
    val halfThumb = thumbRadius / 2
    val minCenter = halfThumb
    val maxCenter = viewWidth - halfThumb
    val clampedX = touchX.coerceIn(minCenter, maxCenter)
    val ratio = (clampedX - minCenter) / (maxCenter - minCenter)
    val newProgress = (max * ratio).toInt().coerceIn(ZERO, max)
    progress = newProgress
    // The listener hears every update, including the first press, which comes before
    // onStartTrackingTouch.
    listener?.onProgressChanged(this, newProgress)
  }

  fun setOnSeekBarChangeListener(listener: Observer?) {
    this.listener = listener
  }

  fun getProgress(): Int = progress

  fun getMax(): Int = max

  /**
   * One frame of the drag animation: fraction 1 shows the time text in place with the dragging
   * thumb, 0 hides the text with the normal thumb.
   */
  fun applyDragFraction(fraction: Float) {
    val density = context.resources.displayMetrics.density
    // At fraction 0.5 and density 2 this gives alpha 128, an offset of 10 px and a 12 dp thumb.
    textAlpha = (255 * fraction).roundToInt()
    textOffset = ((1f - fraction) * 10f * density).roundToInt()
    thumbSizeDp = (normalThumbSizeDp + (draggingThumbSizeDp - normalThumbSizeDp) * fraction).roundToInt()
    // A non-expandable bar's height depends on textAlpha, so any frame can change the measured
    // height.
    if (!expandable) requestLayout()
    invalidate()
  }

  /** The collapse animation has ended: track, thumb and text go back to their idle state. */
  fun finishCollapse() {
    trackHeightDp = idleTrackHeightDp
    thumbSizeDp = normalThumbSizeDp
    textAlpha = ZERO
    textOffset = ZERO
    // With tracking false and textAlpha at zero, a non-expandable bar measures back to its idle
    // height.
    requestLayout()
    invalidate()
  }

  fun getBufferedProgress(): Int = bufferedProgress

  /**
   * Negative input becomes 0, and values above max are clamped to max.
   */
  fun setBufferedProgress(progress: Int) {
    if (max <= ZERO) {
      pendingBufferedProgress = progress.coerceAtLeast(ZERO)
      return
    }
    bufferedProgress = progress.coerceIn(ZERO, max)
    invalidate()
  }

  /**
   * A negative max becomes 0. Only a positive max applies pending values: setProgress(50) with no
   * max yet, followed by setMax(30), leaves progress at 30. A zero max leaves current values as
   * they are and draws no segments.
   */
  fun setMax(max: Int) {
    this.max = max.coerceAtLeast(ZERO)
    if (this.max > ZERO) {
      if (pendingProgress >= ZERO) {
        progress = pendingProgress.coerceIn(ZERO, this.max)
        pendingProgress = -1
      } else {
        progress = progress.coerceAtMost(this.max)
      }
      if (pendingBufferedProgress >= ZERO) {
        bufferedProgress = pendingBufferedProgress.coerceIn(ZERO, this.max)
        pendingBufferedProgress = -1
      } else {
        bufferedProgress = bufferedProgress.coerceAtMost(this.max)
      }
    }
    invalidate()
  }

  fun setProgress(progress: Int) {
    // Calls during a drag are dropped, not queued, so playback updates cannot move the thumb under
    // the finger.
    if (tracking) return
    if (max <= ZERO) {
      pendingProgress = progress.coerceAtLeast(ZERO)
      return
    }
    this.progress = progress.coerceIn(ZERO, max)
    invalidate()
  }

  companion object {
    const val ZERO = 0
  }
}
