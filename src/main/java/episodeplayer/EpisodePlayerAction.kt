package episodeplayer

import android.view.View
import app.comment.ItemHost
import app.cover.LoginManager
import app.feed2.PlayerDefaults
import app.login.LoginTipsLauncher as LoginDialogHelper
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * The episode player screen's no-argument callbacks, by type: 0 the detail sheet and 2 the
 * comment sheet have closed (playback resumes and the top bar comes back), 3 the screen's chrome
 * for landscape fullscreen (hiding it hides the top bar, reset brings it back), 4 the screen's
 * episodes, 5 the window has the focus back and 7 an external display's block has ended (playback
 * resumes), 6 an external display blocks playback (it pauses), 8 whether the user is signed in (if
 * not, the login tips show), 9 the user id of the creator of the episode in view, 10 a swipe toward
 * the profile panel starts (a held speed gesture ends first).
 * Each caller gets its own result type.
 */
class EpisodePlayerAction<R>(val activity: EpisodePlayerActivity, val type: Int) : () -> R {
    override fun invoke(): R {
        val result: Any? = when (type) {
            0, 2 -> {
                activity.setBottomBarVisible(PlayerDefaults.isClearScreen)
                activity.ensurePlayback()
            }
            3 -> object : ItemHost {
                override fun getView(): View = activity.episodePlayerActivityLayoutBinding.toolbar
                override fun hide() {
                    activity.episodePlayerActivityLayoutBinding.toolbar.visibility = View.GONE
                }
                override fun reset() = activity.setBottomBarVisible(PlayerDefaults.isClearScreen)
            }
            4 -> activity.episodes
            6 -> activity.scrollToCurrent()
            5, 7 -> activity.ensurePlayback()
            8 -> if (LoginManager.isLoggedIn()) {
                true
            } else {
                LoginDialogHelper.showLoginTips(activity, null, null)
                false
            }
            9 -> activity.episodes.getOrNull(activity.episodePlayerActivityLayoutBinding.auiVideoListView.selectedPosition)
                ?.seriesVo?.createUserInfo?.userId.orEmpty()
            10 -> activity.resetPlayback()
            else -> Unit
        }
        @Suppress("UNCHECKED_CAST")
        return result as R
    }
}
