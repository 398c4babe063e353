package app.player

import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * Switches to a chosen episode inside the player. The switch from the series details screen stands
 * in EpisodeSelectAction.kt.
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

    override fun invoke() {
        var coerced = index

        when (mode) {
            0 -> {
                val activity0 = activity as EpisodePlayerActivity
                // With no episodes nothing changes, and pendingStart keeps its value.
                if (activity0.episodes.isEmpty()) return

                activity0.pendingStart = false
                val episodes = activity0.episodes
                val tag = data as String?
                var indexOf: Int = -1
                if (tag != null) {
                    indexOf = episodes.indexOfFirst { it.episodeId == tag }
                }
                // A matching episode id wins. Otherwise the index is clamped, so with 10 episodes
                // an index of 12 becomes 9 and -2 becomes 0.
                val targetIndex = if (indexOf >= 0) indexOf else coerced.coerceIn(0, episodes.lastIndex)

                activity0.currentIndex = targetIndex
                // The token becomes the resolved episode's id, even when the requested id was not
                // found.
                activity0.pendingToken = episodes[targetIndex].episodeId
                activity0.goldPayEpisodeIndex = -1
                val scroll = EpisodePlayerVoidCallback(activity0, 8)

                // Collapse an open detail sheet first and switch once it is closed.
                val sheet = try {
                    activity0.detailSheetController
                } catch (e: UninitializedPropertyAccessException) {
                    null
                }
                if (sheet != null && sheet.isOpen) {
                    sheet.collapse(scroll)
                } else {
                    // With no sheet or a closed one, the list is marked collapsed and the switch
                    // runs right away.
                    activity0.episodePlayerActivityLayoutBinding.videoList.setDetailSheetExpanded(false)
                    scroll()
                }
                return
            }
        }
    }
}
