package app.player

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.databinding.HomePagerItemBinding
import app.home.RecommendFragment

/**
 * 按 kind 分派的延迟任务：刷新信息流播放、调整布局或回传结果。 The app builds the recommend list's
 * scroll restore; the kinds of the other versions stand in FeedTask.2.kt, kept out of the build.
 */
class FeedTask private constructor(
    val kind: Int,
    val position: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {

    constructor(target: Any?, payload: Any?, position: Int, kind: Int) :
        this(kind, position, target, payload)

    override fun run() {
        when (kind) {
            5 -> {
                // target=fragment, position=scroll position, payload=binding
                val self = target as RecommendFragment
                val binding = payload as HomePagerItemBinding
                // Scrolls only while the fragment still holds this binding and is resumed.
                // Otherwise it just sets restoreAnchor.
                if (self.binding === binding && self.isResumed) {
                    val rv = binding.recyclerView
                    val lm = rv.layoutManager
                    (lm as? StaggeredGridLayoutManager)?.let {
                        // Drops a pending saved anchor, sets the pending position with offset 0
                        // and requests the layout that applies them.
                        it.scrollToPositionWithOffset(position, 0)
                    }
                } else {
                    self.restoreAnchor = true
                }
            }
            else -> throw IllegalArgumentException("FeedTask has no kind $kind")
        }
    }
}
