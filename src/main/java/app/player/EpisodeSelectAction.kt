/*
 * Runs an episode switch as a no-argument callback whose branch is fixed by the constructor used.
 * The player constructor stores mode 0 with an episode id token and a fallback index. The details
 * constructor stores mode 1 with a tab index and the tapped episode. Mode 0 picks a target in the
 * player's episode list, records it and scrolls there, going through an open detail sheet when
 * there is one. Mode 1 finds the episode in the details adapter and opens the player at that
 * position.
 */
package app.player

import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import episodeplayer.EpisodePlayerCallback

import kotlin.jvm.internal.Lambda

/**
 * Switches to a chosen episode: inside the player (mode 0, an episode bought in the gold pay
 * dialog) or from the series details screen (mode 1).
 */
class EpisodeSelectAction private constructor(
    val mode: Int,
    val activity: BaseActivity,
    val index: Int,
    val data: Any?,
) : Lambda<Unit>(0), () -> Unit {

    /** Episode switch inside the player, by episode id or else by index. */
    constructor(activity: EpisodePlayerActivity, token: String?, centerIndex: Int)
        : this(0, activity, centerIndex, token)

    /** Opens the player from the series details screen. */
    constructor(activity: SeriesNewDetailsActivity, tabIndex: Int, item: SeriesEpisodeList)
        : this(1, activity, tabIndex, item)

    override fun invoke() {
        var coerced = index

        when (mode) {
            0 -> {
                val activity0 = activity as EpisodePlayerActivity
                // This empty check must stay, because coerceIn(0, -1) on an empty list would throw
                // IllegalArgumentException.
                if (activity0.episodes.isEmpty()) return

                val episodes = activity0.episodes
                val tag = data as String?
                var indexOf: Int = -1
                if (tag != null) {
                    // indexOfFirst gives -1 when no episode has this id, so the clamped index is
                    // used instead.
                    indexOf = episodes.indexOfFirst { it.episodeId == tag }
                }
                // A matching id wins over the index. The index is clamped, so index 7 with 5
                // episodes becomes 4 and -1 becomes 0.
                val targetIndex = if (indexOf >= 0) indexOf else coerced.coerceIn(0, episodes.lastIndex)

                activity0.currentIndex = targetIndex
                activity0.pendingDialogIndex = -1
                val scroll = {
                    EpisodePlayerCallback(activity0, 10).invoke(targetIndex)
                    activity0.ensurePlayback()
                }

                // Collapse an open detail sheet first and switch once it is closed.
                val sheet = try {
                    // A lateinit property read before it is set throws
                    // UninitializedPropertyAccessException, and that case counts as no sheet.
                    activity0.detailSheetController
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                if (sheet != null && sheet.opened) {
                    // The scroll is passed to the sheet rather than run here.
                    sheet.expand(scroll)
                } else {
                    // With no open sheet, the list's expanded flag is still cleared before the
                    // scroll runs.
                    activity0.episodePlayerActivityLayoutBinding.auiVideoListView.setDetailSheetExpanded(false)
                    scroll()
                }
                return
            }
            1 -> {
                coerced = index
                val episode = data as SeriesEpisodeList

                val episode0 = activity as SeriesNewDetailsActivity
                val detailsAdapter = episode0.episodeAdapter
                val matchIndex: Int = detailsAdapter.items.
                    indexOfFirst { it.episodeId == episode.episodeId }
                if (matchIndex >= 0) {
                    // The adapter position of the same episode id overrides the tab index.
                    coerced = matchIndex
                }
                // Falls back to the passed episode when the index has no item. For example, tab
                // index 9 with 4 items and no id match opens index 9 with the passed episode.
                val item0 = detailsAdapter.items.getOrNull(coerced) ?: episode
                episode0.openPlayer(coerced, item0, true)
            }
            else -> throw IllegalArgumentException("EpisodeSelectAction has no mode $mode")
        }
    }
}
