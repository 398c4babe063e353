/*
 * Handles clicks on the album series list screen with a kind code fixed at construction: kind 0
 * finishes the activity, any other kind calls loadAlbum, and both then report the click to the
 * auto-track helper.
 */
package app.ui.callbacks

import android.view.View
import com.talvatro.tianju.ui.activity.AlbumSeriesListActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class AlbumSeriesClickListener(private val activity: AlbumSeriesListActivity, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                activity.finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            else -> {
                activity.loadAlbum()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }
}
