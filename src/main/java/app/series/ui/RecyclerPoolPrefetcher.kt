/*
 * Idle handler that fills the RecyclerView's recycled-view pool a little at a time. On each idle
 * pass it counts series items per section layout and caps each view type's pool size. It then
 * creates at most one ViewHolder for the first type still below its cap and posts
 * owner.getViewCount for the next animation frame. When no type has room, it clears initializeFlow
 * and calls owner.stop(). Returning false removes the handler from the queue after each run.
 */
package app.series.ui

import android.os.MessageQueue
import com.talvatro.tianju.R

class RecyclerPoolPrefetcher(val owner: ItemPrefetchTrigger) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        owner.handleItem = null
        if (!owner.canPrefetch()) return false

        val adapter = owner.adapter
        val counts =
            adapter.data
                .asSequence()
                .filter(seriesItemFilter)
                .groupingBy { it.section.layout }.eachCount()

        val rv = owner.recyclerView
        // The value is clamped to at least 1, so the division below never divides by zero.
        val colWidth = rv.resources.getDimensionPixelSize(R.dimen.grid_item_min_width).coerceAtLeast(1)
        // This is a ceiling division plus one, times three, plus eight. For height 1000 and
        // colWidth 300: (1000+299)/300 = 4, so (4+1)*3+8 = 23, which the next line caps to 21.
        val spanCount = ((rv.height + colWidth - 1) / colWidth + 1) * 3 + 8
        val maxGridPrefetch = spanCount.coerceAtMost(21)

        val configs = listOf(
            "grid" to Pair(0, maxGridPrefetch),
            "vertical" to Pair(3, 2)
        )

        var prefetchTarget: Int? = null
        // "grid" (view type 0) is checked before "vertical" (view type 3, cap 2). The loop stops
        // at the first type whose pool still has room.
        for ((type, spec) in configs) {
            val (viewType, maxPrefetch) = spec
            val needed = counts[type] ?: 0
            val prefetch = needed.coerceAtMost(maxPrefetch)

            // The pool maximum becomes min(item count, cap). A layout with no matching items gets
            // a cap of 0.
            rv.recycledViewPool.setMaxRecycledViews(viewType, prefetch)

            if (rv.recycledViewPool.getRecycledViewCount(viewType) < prefetch) {
                prefetchTarget = viewType
                break
            }
        }

        val vt = prefetchTarget
        if (vt != null) {
            // 每次空闲只预创建一个 ViewHolder，下一帧继续
            val holder = adapter.createViewHolder(rv, vt)
            rv.recycledViewPool.putRecycledView(holder)
            rv.postOnAnimation(owner.getViewCount)
        } else {
            owner.initializeFlow = false
            owner.stop()
        }
        return false
    }
}
