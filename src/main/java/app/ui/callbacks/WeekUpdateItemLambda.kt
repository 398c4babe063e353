package app.ui.callbacks

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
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
) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            // Date taps pass scroll = false (the tapped date is in view), unlike the initial
            // selection made after the dates load.
            0 -> activity.selectDate(position, scroll = false)
            else -> {
                // A position outside the list, for example after the list was replaced, yields
                // null and the tap is ignored.
                val item = activity.updateAdapter.data.getOrNull(position) as SeriesListBean?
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
