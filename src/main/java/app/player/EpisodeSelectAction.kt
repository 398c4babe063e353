package app.player

import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity

import kotlin.jvm.internal.Lambda

/**
 * Switches to a chosen episode from the series details screen. The switch inside the player of
 * another version stands in EpisodeSelectAction.2.kt, kept out of the build.
 */
class EpisodeSelectAction private constructor(
    val mode: Int,
    val activity: BaseActivity,
    val index: Int,
    val data: Any?,
) : Lambda<Unit>(0), () -> Unit {

    /** Opens the player from the series details screen. */
    constructor(activity: SeriesNewDetailsActivity, tabIndex: Int, item: SeriesEpisodeList)
        : this(1, activity, tabIndex, item)

    override fun invoke() {
        var coerced = index

        when (mode) {
            1 -> {
                coerced = index
                val episode = data as SeriesEpisodeList

                val episode0 = activity as SeriesNewDetailsActivity
                val detailsAdapter = episode0.episodeAdapter
                val matchIndex: Int = detailsAdapter.items.
                    indexOfFirst { it.episodeId == episode.episodeId }
                // An id match in the adapter overrides tabIndex, and tabIndex is kept only when no
                // item matches.
                if (matchIndex >= 0) {
                    coerced = matchIndex
                }
                // An index outside the adapter items falls back to the passed episode, but the
                // index itself is still passed unchanged.
                val item0 = detailsAdapter.items.getOrNull(coerced) ?: episode
                episode0.openPlayer(coerced, item0, true)
            }
            else -> throw IllegalArgumentException("EpisodeSelectAction has no mode $mode")
        }
    }
}
