/*
 * Jumps to a chosen episode from either the series details screen or the player screen; the
 * constructor used sets kind. On the details screen the episode's position is looked up by id and
 * played. On the player screen the index is resolved and clamped, the activity's current-episode
 * state is updated, and playback starts through EpisodeStartAction. If the detail sheet is
 * expanded, that action is handed to the sheet's collapse call instead.
 */
package app.ui.callbacks

import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import app.comment.EpisodeStartAction

/**
 * 选集选中跳播
 *
 * 按剧集 id 在当前集列表中查找位置：
 *   - 详情页找不到时沿用传入的 index；
 *   - 播放页找不到或 id 为空时，将 index clamp 到有效范围后播放。
 * 当详情弹层展开时先收起再跳播；未展开则直接切换。
 */
class EpisodeSelectAction private constructor(
    private val kind: Int,
    private val activity: BaseActivity,
    private val index: Int,
    private val payload: Any?,
) : () -> Unit {
    /** kind=0 — SeriesNewDetailsActivity 短剧详情页 */
    constructor(activity: SeriesNewDetailsActivity, index: Int, list: SeriesEpisodeList) : this(0, activity, index, list)

    /** kind=1 — EpisodePlayerActivity 播放页 */
    constructor(activity: EpisodePlayerActivity, s: String?, i: Int) : this(1, activity, i, s)

    override fun invoke() {
        when (kind) {
            0 -> {
                val a = activity as SeriesNewDetailsActivity
                val list = payload as SeriesEpisodeList
                // Finds the episode by episodeId and falls back to the constructor's index when
                // there is no match. The adapter item at that position is preferred; if the
                // position is out of range, the passed list entry is used.
                val position = a.getEpisodeAdapter().items
                    .indexOfFirst { it.episodeId == list.episodeId }
                    .takeIf { it >= 0 }
                    ?: index
                a.playEpisode(position, a.getEpisodeAdapter().items.getOrNull(position) ?: list, true)
            }
            else -> {
                val a = activity as EpisodePlayerActivity
                // Returning early on an empty list also keeps lastIndex (-1) out of coerceIn,
                // which throws when min exceeds max.
                if (a.episodes.isEmpty()) return
                a.autoSwitching = false
                a.currentIndex = (payload as String?)
                    ?.let { id -> a.episodes.indexOfFirst { it.episodeId == id }.takeIf { it >= 0 } }
                    ?: index.coerceIn(0, a.episodes.lastIndex)
                a.currentEpisodeId = a.episodes[a.currentIndex].episodeId
                a.pendingProgress = -1
                val startAction = EpisodeStartAction(a, 8)
                val h = a.detailSheetController
                // When the sheet is expanded, the start action goes to collapse rather than being
                // invoked here. Otherwise the list view is marked not expanded and playback starts
                // at once.
                if (h != null && h.isExpanded) h.collapse(startAction) else {
                    a.episodePlayerActivityLayoutBinding.videoListView.setDetailSheetExpanded(false)
                    startAction.invoke()
                }
            }
        }
    }
}
