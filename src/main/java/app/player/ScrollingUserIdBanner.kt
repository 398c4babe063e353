/*
 * Shows a label holding the tail of a user id, which slides from right to left across the part of
 * the container where the video is drawn and is clipped to that area. setUserId fills or hides the
 * label, and startScroll runs one pass, retrying every 1200 ms while the layout or video size is
 * not ready. Each finished pass schedules the next one after BANNER_GAP_MS as long as pendingShow
 * holds. This class never sets pendingShow to true, so it must be true before startScroll is
 * called, and a blank id clears it.
 */
package app.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.talvatro.tianju.R
import kotlin.math.roundToLong
import kotlin.random.Random

/**
 * 滚动显示用户 ID 末尾数字的横幅，动画裁剪在视频实际显示的矩形内。
 */
class ScrollingUserIdBanner(
    val container: ViewGroup,
    val textView: TextView,
    val videoSizeProvider: () -> Pair<Int, Int>,
) {
    /**
     * Holds the running pass. The end listener compares against it, so an animator that has been
     * replaced does not schedule another pass.
     */
    var currentAnimator: ObjectAnimator? = null

    /** 是否应该显示横幅。 */
    var pendingShow = false

    /**
     * Kept as one instance so that removeCallbacks in setUserId can cancel a pending retry.
     */
    val retryRunnable = Runnable { startScroll() }

    /**
     * 设置用户 ID（只显示末 8 位）；为空时隐藏横幅并停止动画。
     */
    fun setUserId(userId: String) {
        val normalized = userId.trim()
        if (normalized.isEmpty()) {
            container.visibility = View.GONE
            pendingShow = false
            container.removeCallbacks(retryRunnable)
            textView.visibility = View.INVISIBLE
            currentAnimator?.let {
                currentAnimator = null
                it.removeAllListeners()
                it.cancel()
            }
            return
        }
        // Keeps at most the last 8 characters, so "1234567890" shows "34567890". The label stays
        // invisible until startScroll positions it.
        val tail = if (normalized.length > 8) normalized.takeLast(8) else normalized
        container.visibility = View.VISIBLE
        textView.visibility = View.INVISIBLE
        textView.text = container.context.getString(R.string.seriesPlayTagId) + "：" + tail
        textView.contentDescription = null
    }

    /**
     * 启动左移滑动；若容器或视频区域尚未就绪，则稍后重试。
     */
    fun startScroll() {
        fun retryLater() {
            if (pendingShow) container.postDelayed(retryRunnable, 1200)
        }
        // No pass starts while the container is hidden or unmeasured, because every position is
        // derived from the container's size.
        val shouldStart = pendingShow && container.isShown &&
            container.width > 0 && container.height > 0
        if (!shouldStart) {
            retryLater()
            return
        }
        val (videoWidth, videoHeight) = videoSizeProvider()
        val clipRect = computeVideoContentRect(
            containerWidth = container.width,
            containerHeight = container.height,
            videoWidth = videoWidth,
            videoHeight = videoHeight,
        )
        if (clipRect == null) {
            retryLater()
            return
        }

        container.clipBounds = clipRect
        ensureTextMeasured()
        val textHeight = textView.measuredHeight.coerceAtLeast(textView.height)
        // The vertical position is 5% of the clip height in from either the top or the bottom,
        // chosen at random, then clamped so the whole text stays inside the clip. For example, a
        // clip with top 200 and height 1000 and a text height of 40 gives 250 or 1110.
        val edgeInset = (clipRect.height() * BANNER_VERTICAL_MARGIN_RATIO).toInt()
        val maxY = (clipRect.bottom - textHeight).coerceAtLeast(clipRect.top)
        val targetY = if (Random.nextBoolean()) clipRect.top + edgeInset else clipRect.bottom - edgeInset - textHeight
        textView.translationY = targetY.coerceIn(clipRect.top, maxY).toFloat()
        // 自视频右边缘进入，向左完全移出视频左边缘。
        val startX = clipRect.right.toFloat()
        val endX = clipRect.left.toFloat() - textView.measuredWidth
        textView.translationX = startX
        textView.visibility = View.VISIBLE

        val distancePx = startX - endX
        // Duration is the distance in dp travelled at 72 dp/s, bounded to 8–22 s. For example, a
        // clip from 0 to 1080 px with 300 px of text covers 1380 px. At density 3 that is 460 dp,
        // or about 6.4 s, which is raised to 8000 ms.
        val durationMs = ((distancePx / container.resources.displayMetrics.density / BANNER_SPEED_DP_PER_SEC) * 1000f)
            .roundToLong().coerceIn(8_000L, 22_000L)
        currentAnimator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, startX, endX).apply {
            duration = durationMs
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (currentAnimator !== animation) return
                    currentAnimator = null
                    if (pendingShow) container.postDelayed({ startScroll() }, BANNER_GAP_MS)
                }
            })
            start()
        }
    }

    /** 按视频宽高比计算视频在容器中居中显示的区域；尺寸无效时返回 null。 */
    private fun computeVideoContentRect(
        containerWidth: Int,
        containerHeight: Int,
        videoWidth: Int,
        videoHeight: Int,
    ): Rect? {
        if (videoWidth <= 0 || videoHeight <= 0) return null
        if (containerWidth <= 0 || containerHeight <= 0) return null
        val videoRatio = videoWidth.toFloat() / videoHeight
        // A video wider than the container fills its width and is centred vertically. For example,
        // a 1080×1920 container with a 16:9 video gives a height of 607 and a top of 656.
        return if (videoRatio > containerWidth.toFloat() / containerHeight) {
            val contentHeight = (containerWidth / videoRatio).toInt().coerceAtLeast(1)
            val top = (containerHeight - contentHeight) / 2
            Rect(0, top, containerWidth, contentHeight + top)
        } else {
            val contentWidth = (containerHeight * videoRatio).toInt().coerceAtLeast(1)
            val left = (containerWidth - contentWidth) / 2
            Rect(left, 0, contentWidth + left, containerHeight)
        }
    }

    /**
     * Measures only when the view has no laid-out size, bounded by the container, so measuredWidth
     * is usable before the first layout.
     */
    private fun ensureTextMeasured() {
        if (textView.width > 0 && textView.height > 0) return
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(container.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(container.height, View.MeasureSpec.AT_MOST),
        )
    }

    companion object {
        private const val BANNER_GAP_MS = 1200L
        private const val BANNER_SPEED_DP_PER_SEC = 72f
        private const val BANNER_VERTICAL_MARGIN_RATIO = 0.05f
    }
}
