package app.ui.callbacks

import android.view.View
import app.episode.EpisodeIntents
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.WeekUpdateActivity
import app.cover.LoginManager
import app.login.LoginTipsLauncher

/**
 * Item tap handlers of WeekUpdateActivity.
 * Kind 0: date item tap — selects the date
 * Default: series item tap — opens the player, or asks to log in first
 */
class WeekUpdateItemLambda(
    val activity: WeekUpdateActivity,
    val kind: Int
) : Function3<S1.h<*, *>, View, Int, Unit> {

    override fun invoke(
        p1: S1.h<*, *>,
        p2: View,
        p3: Int
    ) {
        val position = p3
        when (kind) {
            // Date taps pass immediate = false, unlike the initial selection made after the dates
            // load.
            0 -> activity.selectDate(position, immediate = false)
            else -> {
                // A position outside the list, for example after the list was replaced, yields
                // null and the tap is ignored.
                val item = activity.weekUpdateAdapter.b.getOrNull(position) as SeriesListBean?
                    ?: return
                // Without login, the login tips are shown and the player is not opened.
                if (!LoginManager.isLoggedIn()) {
                    LoginTipsLauncher.showLoginTips(activity, null, null)
                    return
                }
                activity.startActivity(
                    EpisodeIntents.createIntent(
                        activity,
                        item.seriesId,
                        0
                    )
                )
            }
        }
    }
}
