package app.episode

import android.content.Context
import android.content.Intent
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * Intents that open a series in the episode player, at the given episode position (0 is the
 * first episode).
 */
object EpisodeIntents {

    /** Opens the series [seriesId] in the episode player at [position]. */
    @JvmStatic
    fun createIntent(context: Context, seriesId: String, position: Int): Intent =
        Intent(context, EpisodePlayerActivity::class.java)
            .putExtra("seriesId", seriesId)
            .putExtra("position", position)

    /** The same intent as [createIntent], under the name the home banner uses. */
    @JvmStatic
    fun playIntent(context: Context, seriesId: String, position: Int): Intent =
        createIntent(context, seriesId, position)
}
