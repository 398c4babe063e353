package app.ui.predraw

import android.view.ViewTreeObserver
import app.series.ui.ItemPrefetchTrigger

/**
 * A pre-draw listener that hands each frame to its target; kind picks the target. Kind 1: the
 * home list's prefetch trigger tries to schedule its idle prefetch. The draw always goes ahead.
 */
class PreDrawCallback(val target: Any, val kind: Int) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        when (kind) {
            1 -> (target as ItemPrefetchTrigger).scheduleIdle()
        }
        return true
    }
}
