/*
 * Runs deferred HomeRecommendFragment work chosen by slot. Slots 0 to 2 all hand the argument to
 * resumeIfCurrentRequest.
 */
package app.home

class TaskRunnable(private val arg: Int, private val owner: HomeRecommendFragment, private val slot: Int) : Runnable {
    override fun run() {
        when (slot) {
            0 -> { HomeRecommendFragment.resumeIfCurrentRequest(arg, owner) }
            1 -> { HomeRecommendFragment.resumeIfCurrentRequest(arg, owner) }
            2 -> { HomeRecommendFragment.resumeIfCurrentRequest(arg, owner) }
            else -> {
                // Here arg is a request generation: a stale one, or an inactive main tab, drops
                // the task.
                if (arg != owner.requestGeneration || !owner.isMainTabActive()) {
                    return
                }
                owner.applyPlaybackSelection()
                if (owner.isSelectedItemVisible()) {
                    // resumeFromSelection stays set while the selected item is not visible.
                    owner.resumeFromSelection = false
                }
            }
        }
    }
}
