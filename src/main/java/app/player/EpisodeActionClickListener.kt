package app.player

import android.view.View
import com.talvatro.tianju.ui.popup.VideoMoreDialog
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * action 0 closes the screen, 1 opens the more dialog, and any other value opens the speed dialog.
 */
class EpisodeActionClickListener(
    val activity: EpisodePlayerActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                activity.finish()
                // Every branch reports the click to tracking after handling it.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            1 -> {
                val episode = activity.episodeList.getOrNull(activity.currentPosition)
                // The quality tier is 0 when no episode exists at currentPosition.
                val dialog = VideoMoreDialog(activity, activity.seriesId, episode?.selectedQualityTier ?: 0)
                val config = i5.i()
                config.a = true
                config.b = true
                config.c = true
                config.d = null
                config.e = null
                config.h = false
                config.i = true
                config.j = null
                config.k = 0
                config.o = true
                config.p = false
                config.q = false
                config.n = false
                config.r = 0
                // The config is attached before t() is called on the dialog.
                dialog.a_3 = config
                dialog.t()
                dialog.setItemClick(EpisodePlayerCallback(activity, 16))
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }

            else -> {
                activity.showSpeedDialog()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }
}
