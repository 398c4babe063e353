/*
 * Drives a bottom detail sheet over the video list with one progress value, from 0 (hidden) to 1
 * (expanded). expand sizes the sheet, locks list scrolling and animates progress to 1 through
 * animateTo. Each animation frame calls applyProgress, which slides the sheet, fades the top
 * chrome and passes offsets to the list. hide cancels any running animation and snaps everything
 * back without animating.
 */
package app.player

import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import kotlin.math.abs
import kotlin.math.roundToInt

class DetailSheetController(
    val sheet: View,
    val coordinatorRoot: View,
    private val listView: AUIVideoFunctionListView,
    private val topChromeViews: List<View>,
    private val onHidden: (() -> Unit)?,
) {
    val behavior = BottomSheetBehavior.from(sheet)
    /**
     * Set by expand to 70% of the root height. While it is 0, applyProgress leaves translationY
     * alone.
     */
    var sheetHeight = 0
    private var containerHeight = 0
    var expandProgress = 0f
    var animator: ValueAnimator? = null
    /**
     * True only while an expand runs. It blocks a second expand and is cleared by the animation's
     * end or by hide.
     */
    var expanding = false

    /** Set from the start of expand until the sheet is hidden or collapsed again. */
    var isExpended = false

    fun expand(onExpanded: () -> Unit) {
        if (expanding) return
        val rootHeight = coordinatorRoot.height
        if (rootHeight > 0) {
            // The sheet takes 70% of the root height.
            sheetHeight = (rootHeight * 0.7f).toInt()
            val listHeight = listView.height
            val expectedContainerHeight = if (listHeight > 0) listHeight else rootHeight
            containerHeight = expectedContainerHeight
        }
        // A zero root height keeps the sizes from an earlier expand, so a retry is posted only
        // while those sizes are still 0.
        if (sheetHeight <= 0 || containerHeight <= 0) {
            // Not laid out yet: retry after the next layout pass.
            coordinatorRoot.post { expand(onExpanded) }
            return
        }
        cancelAnimator()
        expanding = true
        isExpended = true

        sheet.layoutParams.height = sheetHeight
        sheet.visibility = View.VISIBLE
        behavior.peekHeight = sheetHeight
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // The behavior goes straight to the expanded state with peek equal to the sheet height,
        // and translationY does the visible sliding. isHideable stays false until hide.
        behavior.isHideable = false
        listView.verticalScrollEnabled = false
        listView.detailSheetExpanded = true
        listView.stopViewAt(listView.selectedPosition)

        expandProgress = 0f
        applyProgress(progress = 0f, preferDrag = true)
        animateTo(
            target = 1f,
            onEnd = {
                expanding = false
                onExpanded()
            },
        )
    }

    fun animateTo(target: Float, onEnd: () -> Unit) {
        cancelAnimator()
        val start = expandProgress
        // Already at the target (within 0.001): the progress is applied and onEnd runs at once,
        // without an animator.
        if (abs(start - target) < 0.001f) {
            applyProgress(target, preferDrag = true)
            onEnd()
            return
        }
        // Duration scales with distance: 0 to 1 takes 330 ms and 0.5 to 1 takes 165 ms. 0.9 to 1
        // would take 33 ms but is raised to 120.
        val duration = (330 * abs(target - start)).roundToInt().coerceIn(120, 330)
        animator = ValueAnimator.ofFloat(start, target).apply {
            this.duration = duration.toLong()
            interpolator = FastOutSlowInInterpolator()
            // Frames pass preferDrag = true: they move the sheet (unless a drag holds it) along
            // with the fade and the list effect.
            addUpdateListener { anim -> applyProgress(anim.animatedValue as Float, preferDrag = true) }
            addListener(
                object : AnimatorListenerAdapter() {
                    // ValueAnimator.cancel calls onAnimationEnd after onAnimationCancel, so this
                    // flag keeps a canceled run from calling onEnd.
                    private var canceled = false
                    override fun onAnimationCancel(animation: android.animation.Animator) { canceled = true; animator = null }
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        if (canceled) return
                        animator = null
                        onEnd()
                    }
                },
            )
            this.start()
        }
    }

    fun hide(onComplete: (() -> Unit)?) {
        if (!expanding && sheet.visibility != View.VISIBLE && expandProgress <= 0.001f) { onComplete?.invoke(); return }
        cancelAnimator()
        expanding = false
        isExpended = false
        behavior.peekHeight = 0
        behavior.isHideable = true
        sheet.translationY = 0f
        // The sheet is removed in one step, without animation. Every path through hide calls
        // onComplete.
        if (sheet.visibility == View.VISIBLE || !(expandProgress <= 0.001f)) {
            cancelAnimator(); expandProgress = 0f; sheet.translationY = 0f; sheet.visibility = View.GONE
            restoreTopChrome(); listView.verticalScrollEnabled = true; listView.detailSheetExpanded = false
        }
        onComplete?.invoke()
    }

    private fun restoreTopChrome() {
        if (topChromeViews.isEmpty()) { onHidden?.invoke(); return }
        topChromeViews.forEach { it.visibility = View.VISIBLE; it.alpha = 1f }
        onHidden?.invoke()
    }

    fun applyProgress(progress: Float, preferDrag: Boolean) {
        expandProgress = progress.coerceIn(0f, 1f)
        if (preferDrag && sheetHeight > 0) {
            // While the user drags, the behavior places the sheet and translationY stays 0.
            // Otherwise, at progress 0.25 with a 1400 px sheet, the sheet sits 1050 px down.
            sheet.translationY = if (behavior.state == BottomSheetBehavior.STATE_DRAGGING) 0f else (1f - expandProgress) * sheetHeight
        }
        // The top chrome fades against progress: at 0.5 its alpha is 0.5, and from 0.98 the views
        // are GONE. Progress 0 restores them and fires onHidden.
        if (topChromeViews.isNotEmpty()) { val p = progress.coerceIn(0f, 1f); if (p <= 0f) restoreTopChrome() else topChromeViews.forEach { it.visibility = View.VISIBLE; it.alpha = 1f - p; if (p >= .98f) it.visibility = View.GONE } }

        val currentPosition = listView.selectedPosition
        val isPlayerReady = listView.isPlayerReadyAt(currentPosition)
        val collapsedOffset = sheetHeight
        val fallbackHeight = containerHeight
        listView.apply {
            expandProgress = progress.coerceIn(0f, 1f)
            this.collapsedOffset = collapsedOffset
            this.fallbackHeight = fallbackHeight
            useFixedOffset = isPlayerReady
            applyCollapseEffect(currentPosition)
            setHolderProgress((1f - progress).coerceIn(0f, 1f), currentPosition)
        }
    }

    fun cancelAnimator() { animator?.cancel(); animator = null }

}
