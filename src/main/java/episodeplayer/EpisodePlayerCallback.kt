package episodeplayer

import android.content.Intent
import android.view.View
import app.feed2.PlayerDefaults
import app.model.PlaybackSpeed
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * The episode player screen's one-argument callbacks, by type:
 * 10 an episode picked in the detail sheet is played, 11 a locked one picked there opens the gold
 * pay dialog, 12 another series picked there replaces this one, 13 its series title opens the
 * series' detail page; 14 the profile panel sliding in hides the top bar (and sliding out shows
 * it), 15 the panel opening pauses playback and closing resumes it; 16 the more dialog's entries
 * (0 quality, 1 speed, 4 clear screen); 17 a speed picked in the speed dialog.
 */
class EpisodePlayerCallback(val activity: EpisodePlayerActivity, val type: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (type) {
            10 -> {
                val index = value as Int
                if (index < 0 || index >= activity.episodes.size) return
                activity.currentIndex = index
                activity.episodePlayerActivityLayoutBinding.auiVideoListView.smoothSelect(index, false)
                activity.scrollToEpisode(index)
            }
            11 -> activity.showGoldPayDialog(value as Int)
            12 -> {
                val series = value as SeriesListBean
                if (series.seriesId.isBlank() || series.seriesId == activity.seriesId) return
                activity.startActivity(
                    Intent(activity, EpisodePlayerActivity::class.java).putExtra("seriesId", series.seriesId)
                )
            }
            13 -> {
                val seriesId = value as String
                if (seriesId.isBlank()) return
                activity.startActivity(Intent(activity, SeriesNewDetailsActivity::class.java).putExtra("seriesId", seriesId))
            }
            14 -> activity.episodePlayerActivityLayoutBinding.toolbar.visibility =
                if (value as Boolean) View.GONE else View.VISIBLE
            15 -> if (value as Boolean) activity.scrollToCurrent() else activity.ensurePlayback()
            16 -> when (value as Int) {
                0 -> activity.openQualityDialog()
                1 -> activity.showSpeedDialog()
                4 -> {
                    PlayerDefaults.isClearScreen = !PlayerDefaults.isClearScreen
                    activity.setBottomBarVisible(PlayerDefaults.isClearScreen)
                    activity.episodePlayerActivityLayoutBinding.auiVideoListView.refreshVisibleItems()
                }
            }
            17 -> {
                val speed = (value as PlaybackSpeed).speed
                PlayerDefaults.playbackSpeed = speed
                activity.playbackSpeed = speed
                activity.episodePlayerActivityLayoutBinding.auiVideoListView
                    .setPlaybackSpeedAt(speed, activity.currentIndex)
                activity.updateSpeedLabel(speed)
            }
        }
    }
}
