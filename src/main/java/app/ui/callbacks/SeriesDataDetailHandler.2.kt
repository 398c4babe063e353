/*
 * Turns the series data screen's network replies and selection events into screen state. Mode 0
 * fills the header from the series details and queues a list-height fix. Mode 1 appends a page of
 * episode rows and asks for the next one. Mode 3 fills the statistics list, mode 4 applies a
 * pending episode selection and broadcasts it, mode 5 reports a failed load, and any other mode
 * applies a received selection event. Each instance is bound to one activity and one mode when it
 * is built.
 */
package app.ui.callbacks

import android.util.TypedValue
import android.widget.TextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CreatorDataScopeBean
import com.talvatro.tianju.network.bean.EpisodeDataBean
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.ui.activity.SeriesDataDetailActivity
import g4.EpisodeSelectedEvent
import app.core.App as AppContainer
import app.cover.AppUtils
import app.cover.ImageLoader
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The value passed in depends on mode and is cast without checking, so a value of the wrong type
 * throws ClassCastException. These modes serve another version of the series data screen (its
 * series header, episode rows and episode selection); mode 2, the scope tabs, stands in
 * SeriesDataDetailHandler.kt.
 */
class SeriesDataDetailHandler(
    private val activity: SeriesDataDetailActivity,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val details = value as SeriesDetails
                val binding = activity.binding
                binding.refreshLayout.isRefreshing = false
                activity.seriesDetails = details
                // If two episodes share an id, the later one's number wins, since associate keeps
                // the last pair.
                activity.episodeNumbers = details.episodes.associate { it.episodeId to it.episodeNumber }
                // The fragment is given the same map the activity holds, so both look up episode
                // numbers in one place.
                activity.refreshableFragment().episodeNumbers = activity.episodeNumbers
                val seriesVo = details.seriesVo
                binding.titleText.text = seriesVo.title
                ImageLoader.load(activity, binding.ivCover, seriesVo.coverUrl, 8)
                binding.statusText.text =
                    activity.getString(
                        if (seriesVo.serializationStatus == "ongoing") {
                            R.string.related_series_status_ongoing
                        } else {
                            R.string.home_span_ended
                        },
                    )
                // Counts the playable episodes, so a series of 10 with 3 allowed to play reports 3
                // free.
                val freeSectionCount =
                    details.episodes.count { episode ->
                        episode.isAllowPlay
                    }
                binding.episodeInfoText.text =
                    activity.getString(
                        R.string.series_list_ep_info,
                        seriesVo.episodeCount,
                        freeSectionCount,
                        activity.getString(
                            if (seriesVo.billingMode == 1) {
                                R.string.ep_billing_method_1
                            } else {
                                R.string.ep_billing_method_0
                            },
                        ),
                    )
                // The latest date is taken from the last episode in the list. A value that doesn't
                // parse in the full date-time format falls back to its first ten characters. No
                // episodes or a null date gives an empty string, which blanks the line below.
                val latestEpisodeDate =
                    details.episodes.lastOrNull()?.releaseDate?.let { rawDate ->
                        try {
                            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            val outputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                            val date = inputFormat.parse(rawDate)
                            date?.let { outputFormat.format(it) } ?: rawDate.take(10)
                        } catch (e: Exception) {
                            rawDate.take(10)
                        }
                    }.orEmpty()
                binding.releaseDateText.text =
                    if (latestEpisodeDate.isNotBlank()) {
                        activity.getString(R.string.series_list_latest_release, latestEpisodeDate)
                    } else {
                        ""
                    }
                // The height fix is posted rather than run now, so it runs after the header
                // changes above have been queued on the view.
                activity.updateHeader()
                activity.setLoading(true)
                binding.contentView.post(ViewActionRunnable(activity, 9))
            }

            1 -> {
                val response = value as BasePageResponse<EpisodeDataBean>
                // A page that arrives after load-more has stopped is dropped, so neither rows nor
                // page change.
                if (!activity.isLoadingMore) {
                    return
                }
                activity.episodeRows.addAll(response.rows)
                // The page advances only after its rows are stored, and the next request is then
                // made at once.
                activity.page++
                activity.loadNextPage()
            }

            3 -> {
                // statisticAdapter is lazy, so the first reply here also builds the adapter;
                // submitList replaces the whole list.
                activity.statisticAdapter.value.submitList(value as List<CreatorDataScopeBean>)
            }

            4 -> {
                val index = value as Int
                val pendingId = activity.pendingEpisodeId
                // The id is cleared after use, so a later call with no new pending id does
                // nothing.
                if (pendingId.isNotBlank()) {
                    activity.selectEpisode(index, pendingId)
                    // Other handlers receive the same selection as an EpisodeSelectedEvent, the
                    // type the last branch applies.
                    AppContainer.get().eventBus.post(EpisodeSelectedEvent(pendingId, index))
                    activity.pendingEpisodeId = ""
                }
            }

            5 -> {
                val errMsg = value as String?
                AppUtils.showToast(activity.getString(R.string.loading_failed))
                activity.setLoading(true)
            }

            else -> {
                val data = value as EpisodeSelectedEvent
                activity.selectEpisode(data.index, data.episodeId)
            }
        }
    }
}
