/*
 * Waits for the first layout that gives the view a positive height, then detaches itself through
 * the activity and commits the adapter for pos.
 */
package app.player

import android.view.View
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

class EpisodeLayoutListener(
    val activity: EpisodePlayerActivity,
    val pos: Int
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Zero-height passes are ignored, so the listener stays attached for a later layout.
        if (v.height <= 0) {
            return
        }
        activity.unbindScrollListener()
        activity.scheduleCommit(pos)
    }
}
