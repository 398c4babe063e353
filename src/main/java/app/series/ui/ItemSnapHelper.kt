/*
 * Snaps a horizontally scrolling RecyclerView so that a child's decorated start lines up with the
 * layout manager's left padding. Mode 0 computes this alignment inline and acts only on a
 * LinearLayoutManager. Every other mode goes through the overridable distanceToStart and accepts
 * any horizontal layout manager. In mode 1 a fling targets the first position of a group of three,
 * while other modes keep the LinearSnapHelper fling target. All methods share the cached
 * layoutHelper, which is rebuilt whenever a different layout manager is passed in.
 */
package app.series.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

open class ItemSnapHelper(val mode: Int) : LinearSnapHelper() {
    /**
     * Each method compares this helper's layoutManager by reference with the one passed in and
     * recreates the helper on a mismatch, so one instance can move to another RecyclerView.
     */
    var layoutHelper: OrientationHelper? = null

    /**
     * Returns the x scroll that brings targetView's decorated start to the left padding, with y
     * fixed at 0. Example: a start of 250 px and paddingLeft 16 give 234; a negative result
     * scrolls back.
     */
    final override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager, targetView: View
    ): IntArray? {
        when (mode) {
            0 -> {
                if (layoutHelper == null || layoutHelper!!.layoutManager !== layoutManager) {
                    layoutHelper = OrientationHelper.createHorizontalHelper(layoutManager)
                }
                val orientationHelper = layoutHelper!!
                val distance = orientationHelper.getDecoratedStart(targetView) - orientationHelper.layoutManager.paddingLeft
                return intArrayOf(distance, 0)
            }

            else -> return intArrayOf(distanceToStart(layoutManager, targetView), 0)
        }
    }

    /**
     * Subclasses can override this to change alignment in every mode except 0, which repeats the
     * same calculation inline.
     */
    open fun distanceToStart(layoutManager: RecyclerView.LayoutManager, view: View): Int {
        if (layoutHelper == null || layoutHelper!!.layoutManager !== layoutManager) {
            layoutHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        val orientationHelper = layoutHelper!!
        return orientationHelper.getDecoratedStart(view) - orientationHelper.layoutManager.paddingLeft
    }

    /**
     * Picks the attached child whose start is nearest the left padding by absolute distance; on a
     * tie the earlier child wins. Returns null when the layout cannot scroll horizontally or has
     * no children, and in mode 0 also when it is not a LinearLayoutManager.
     */
    final override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        when (mode) {
            0 -> {
                if (layoutManager is LinearLayoutManager && layoutManager.canScrollHorizontally()) {
                    if (layoutHelper == null || layoutHelper!!.layoutManager !== layoutManager) {
                        layoutHelper = OrientationHelper.createHorizontalHelper(layoutManager)
                    }
                    val orientationHelper = layoutHelper!!
                    val offset = orientationHelper.layoutManager.paddingLeft
                    var closestChild: View? = null
                    var closestDistance = Int.MAX_VALUE
                    val childCount = (layoutManager as LinearLayoutManager).childCount
                    for (i in 0..<childCount) {
                        val child = layoutManager.getChildAt(i)
                        if (child != null) {
                            val distance = abs(orientationHelper.getDecoratedStart(child) - offset)
                            if (distance < closestDistance) {
                                closestDistance = distance
                                closestChild = child
                            }
                        }
                    }
                    return closestChild
                }
                return null
            }

            else -> if (layoutManager.canScrollHorizontally()) {
                var closestChild: View? = null
                var closestDistance =
                    Int.MAX_VALUE
                val childCount = layoutManager.childCount
                for (i in 0..<childCount) {
                    val child = layoutManager.getChildAt(i)
                    if (child != null) {
                        val distance = abs(distanceToStart(layoutManager, child))
                        if (distance < closestDistance) {
                            closestDistance = distance
                            closestChild = child
                        }
                    }
                }
                return closestChild
            } else {
                return null
            }
        }
    }

    /**
     * In mode 1, returns a position rounded down to a multiple of 3, or -1 (no position) to leave
     * the fling without a snap target.
     */
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        when (mode) {
            1 -> {
                // Zero horizontal velocity or an empty adapter gives no target; velocityY is
                // ignored in this mode.
                if (layoutManager.getItemCount() == 0 || velocityX == 0) {
                    return -1
                }

                val scrollToForward = velocityX > 0
                val childCount = layoutManager.childCount
                var targetChild: View? = null
                var minDistance = Int.MAX_VALUE

                for (i in 0..<childCount) {
                    val child = layoutManager.getChildAt(i)
                    if (child == null) continue

                    val distance = distanceToStart(layoutManager, child)

                    // A forward fling counts only children whose start lies right of the padding
                    // (distance > 0), and a backward fling only those to the left; the nearest of
                    // these wins.
                    if ((scrollToForward && distance > 0) || (!scrollToForward && distance < 0)) {
                        val absDistance = abs(distance)
                        if (absDistance < minDistance) {
                            minDistance = absDistance
                            targetChild = child
                        }
                    }
                }

                if (targetChild != null) {
                    val position = layoutManager.getPosition(targetChild)
                    // Example: if the nearest qualifying child is at position 7, then 7 / 3 = 2
                    // and the target is 6, the first position of that group.
                    val groupIndex =
                        position / 3
                    return groupIndex * 3
                }

                // Fallback when no child lies ahead in the fling direction: step one group away
                // from the group of the currently snapped child.
                val currentSnapView = findSnapView(layoutManager)
                if (currentSnapView == null) {
                    return -1
                }

                val scrollVectorProvider = layoutManager as? RecyclerView.SmoothScroller.ScrollVectorProvider
                if (scrollVectorProvider == null) {
                    return -1
                }

                // The sign of the vector toward the last item shows whether higher positions lie
                // to the right. A forward fling therefore moves +1 group when they do and -1 when
                // the layout runs the other way.
                val vectorForEnd = scrollVectorProvider.computeScrollVectorForPosition(layoutManager.getItemCount() - 1)
                if (vectorForEnd == null) {
                    return -1
                }

                val forward = velocityX > 0
                val deltaJump = if (forward == (vectorForEnd.x > 0)) 1 else -1

                var currentGroupIndex =
                    layoutManager.getPosition(currentSnapView) / 3
                currentGroupIndex += deltaJump

                // The result is clamped to the first and last groups. Example: with 10 items the
                // last group is (10 - 1) / 3 = 3, so the furthest target is position 9.
                currentGroupIndex = currentGroupIndex.coerceIn(
                    0, ((layoutManager.getItemCount() - 1) / 3)
                )

                return currentGroupIndex * 3
            }

            else -> return super.findTargetSnapPosition(
                layoutManager, velocityX, velocityY
            )
        }
    }
}
