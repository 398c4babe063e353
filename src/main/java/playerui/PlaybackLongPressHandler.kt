package playerui

import app.ui.episode.PlaybackListener
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * The episode player screen as the long-press speed listener of its pages: a page's speed gesture
 * reads and updates the screen's pending speed and episode switch through it.
 */
class PlaybackLongPressHandler(val activity: EpisodePlayerActivity) : PlaybackListener
