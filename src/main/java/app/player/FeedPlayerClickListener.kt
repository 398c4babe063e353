/*
 * Serves two click targets on the feed player screen. Kind 0 acts as back, and any other kind asks
 * feedSession to load more items.
 */
package app.player

import android.view.View
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FeedPlayerClickListener(
    private val kind: Int,
    private val activity: HomeRecommendFeedPlayerActivity,
) : View.OnClickListener {

    override fun onClick(v: View) {

        val a = activity
        if (kind == 0) {
            a.onBackPressedDispatcher.onBackPressed()
            // Each branch reports the click to the auto-track helper only after its own action has
            // run.
            return SensorsDataAutoTrackHelper.trackViewOnClick(v)
        } else {
            val feedSession = a.feedSession
            feedSession.loadMore()
            return SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
