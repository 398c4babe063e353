package episodeplayer

import android.view.View
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/** The episode player screen's top bar: 0 back, 1 the previous episode, 2 the speed choice. */
class EpisodePlayerClickListener(
    private val activity: EpisodePlayerActivity,
    private val case: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (case) {
            0 -> activity.onBackPressedDispatcher.onBackPressed()
            1 -> EpisodePlayerCallback(activity, 10).invoke(activity.currentIndex - 1)
            else -> activity.showSpeedDialog()
        }
    }
}
