package app.data

import android.content.Context
import android.content.Intent
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * Intents that open a series in the episode player at an episode position (0 for the first; the
 * player reads the "seriesId" and "position" extras).
 */
object ActivityIntents {

    fun episodePlayer(context: Context, position: Int, seriesId: String): Intent =
        Intent(context, EpisodePlayerActivity::class.java)
            .putExtra("seriesId", seriesId)
            .putExtra("position", position)

    // The same intent under the other names callers use.

    fun episodeIntent(context: Context, position: Int, seriesId: String): Intent =
        episodePlayer(context, position, seriesId)

    fun episodePlayerIntent(context: Context, position: Int, seriesId: String): Intent =
        episodePlayer(context, position, seriesId)

    fun createPlayerIntent(context: Context, position: Int, seriesId: String): Intent =
        episodePlayer(context, position, seriesId)
}
