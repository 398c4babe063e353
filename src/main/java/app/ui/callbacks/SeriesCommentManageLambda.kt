/*
 * Dispatches asynchronous results for SeriesCommentManageActivity by mode. Mode 0 takes series
 * details, fills the header and counters, gives the adapter an episode-id to episode-number map
 * and starts the episode load. Mode 1 appends a page of comments and asks for the next episode's
 * comments while a load is running. Mode 2 applies a like state to the pending episode and
 * broadcasts it through AppContainer. Mode 3 shows a toast and reloads. Any other mode applies a
 * like-state event received from elsewhere.
 */
package app.ui.callbacks

import app.core.App as AppContainer
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.ui.activity.SeriesCommentManageActivity
import g4.EpisodeSelectedEvent
import app.cover.AppUtils
import app.cover.ImageLoader
import java.text.SimpleDateFormat
import java.util.Locale

/** SeriesCommentManageActivity 中的匿名回调。 */
class SeriesCommentManageLambda(private val activity: SeriesCommentManageActivity, private val mode: Int) :
    (Any?) -> Unit {
    operator override fun invoke(data: Any?) {
        when (mode) {
            0 -> {
                val details = data as SeriesDetails
            activity.binding.refreshLayout.isRefreshing = false
            activity.seriesDetails = details
            // If two episodes share an id, associate keeps the number of the later one.
            activity.extras = details.episodes.associate { it.episodeId to it.episodeNumber }
            activity.adapter.targetCounts = activity.extras
            val series = details.seriesVo
            activity.binding.titleText.text = series.title
            ImageLoader.loadImage(activity, activity.binding.ivCover, series.coverUrl, 8)
            activity.binding.playCountText.text = SeriesCommentManageActivity.formatCount(series.playCount)
            activity.binding.likeCountText.text =
                SeriesCommentManageActivity.formatCount(details.episodes.sumOf { it.likeCount })
            activity.binding.commentCountText.text =
                SeriesCommentManageActivity.formatCount(details.episodes.sumOf { it.commentCount })
            // The shown date is taken from the last episode in the list, and an empty list gives
            // the empty string.
            val dateText = details.episodes.lastOrNull()?.releaseDate ?: ""
            activity.binding.dateText.text = try {
                val inFmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val outFmt = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault())
                // Text in the input pattern is rewritten into the year-month-day output pattern.
                // Text that fails to parse, including the empty string, is shown unchanged through
                // the catch.
                inFmt.parse(dateText)?.let { outFmt.format(it) } ?: dateText
            } catch (e: Exception) {
                dateText
            }
            activity.updateCountLabels()
            activity.loadEpisodes(true)
            activity.binding.coordinator.post(ViewActionRunnable(activity, 8))
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val response = data as BasePageResponse<Nothing>
                // A page of the pass that a reset replaced is dropped and the new pass starts;
                // pages that arrive after episodeLoading is cleared are dropped without advancing
                // episodeIndex.
                if (activity.restartPending) {
                    activity.restartPending = false
                    activity.loadComments()
                } else if (activity.episodeLoading) {
                    activity.allComments.addAll(response.rows)
                    activity.episodeIndex++
                    activity.loadComments()
                }
            }
            2 -> {
                val likeState = data as Int
            val episodeId = activity.pendingQuery
            // A blank pendingQuery means no like request is waiting, so the result is ignored.
            // Clearing the query afterwards keeps a repeated result from being applied again.
            if (episodeId.isNotBlank()) {
                activity.updateLikeState(likeState, episodeId)
                AppContainer
                    .getInstance()
                    .episodeSelectedEvent
                    .post(EpisodeSelectedEvent(episodeId, likeState))
                activity.pendingQuery = ""
            }
            }
            3 -> {
                val result = data as String
                AppUtils.showToast(activity.getString(R.string.forbidden_upload_simple))
            activity.loadEpisodes(true)
            }
            else -> {
                val event = data as EpisodeSelectedEvent
                // The event's index and episode id go into the same argument positions that
                // likeState and episodeId take in mode 2.
                activity.updateLikeState(
                    event.index,
                    event.episodeId,
                )
            }
        }
    }
}
