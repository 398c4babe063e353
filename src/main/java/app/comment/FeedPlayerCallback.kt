/*
 * Reacts to values delivered to the home recommend feed player activity, with caseIndex choosing
 * the reaction. The value can be series details, page rows, a loading flag, feed UI state, an
 * episode index, a series bean or a boolean. Every branch reads and writes the activity's own
 * fields, so one instance acts only on the activity it was built with. These fields include its
 * detail and creator caches, its episodes list, its playing and selected indices and its pending
 * resume state. The result is always Unit.
 */
package app.comment

import app.player.DispatchLambda
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity
import com.talvatro.tianju.ui.recommendlist.HomeRecommendFeedPlayerActivity
import feedsync.EpisodeSync
import app.player.SeriesActionHandler
import app.api.HomeRecommendState
import app.feed.RecommendParser
import videolist.ListPlayerController

class FeedPlayerCallback(
    private val caseIndex: Int,
    private val player: HomeRecommendFeedPlayerActivity
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        val b = player
        when (caseIndex) {
            0 -> {
                val details = value as SeriesDetails
                val seriesId = details.seriesVo.seriesId
                // Caches the details under their series id and drops the id from the requested
                // set, so the id no longer counts as in flight.
                b.seriesDetailsCache[seriesId] = details
                b.requestedSeriesIds.remove(seriesId)
                // A missing profile or user id becomes an empty string, which the blank check
                // treats as having no creator.
                val creatorUserId = details.creatorUserProfileVo?.userId.orEmpty()
                if (creatorUserId.isNotBlank()) {
                    b.seriesNameCache[seriesId] = creatorUserId
                    b.scheduleSeriesLabelUpdate(creatorUserId)
                    b.userProfileSlideHost?.let { host ->
                        if (host.isShowing) {
                            val currentSeriesId = b.getCurrentSeriesId()
                            // Open panels are updated only when the series now on screen maps to
                            // this creator, so a late response for another series does not
                            // overwrite them.
                            if (currentSeriesId != null && b.seriesNameCache[currentSeriesId] == creatorUserId) {
                                host.updateUserId(creatorUserId)
                            }
                        }
                    }
                    b.commentSheetController?.let { controller ->
                        if (controller.sheetController.isShowing) {
                            val currentSeriesId = b.getCurrentSeriesId()
                            if (currentSeriesId != null && b.seriesNameCache[currentSeriesId] == creatorUserId) {
                                controller.commentViewModel.setCreatorUserId(creatorUserId)
                            }
                        }
                    }
                }
                // Both pending fields are cleared before the sheet opens, so a repeated response
                // for this series cannot open it twice. The pending episode is dropped even when
                // it belongs to another series.
                if (b.pendingSeriesId == seriesId) {
                    b.pendingSeriesId = null
                    val pendingEpisode = b.pendingEpisode
                    b.pendingEpisode = null
                    if (pendingEpisode != null && pendingEpisode.seriesId == seriesId) {
                        b.showDetailSheet(details, pendingEpisode)
                    }
                }
                // A waiting profile open runs only once, because lastSeriesId is cleared before
                // the profile is opened.
                if (b.lastSeriesId == seriesId) {
                    b.lastSeriesId = null
                    val userId = details.creatorUserProfileVo?.userId.orEmpty()
                    if (userId.isNotBlank() && userId.isNotBlank()) {
                        b.userProfileSlideHost?.openUserProfile(userId)
                    }
                }
            }

            1 -> {
                val response = value as BasePageResponse<*>
                // Replaces the detail sheet's list with this page's rows. Nothing happens while no
                // sheet controller exists.
                b.detailSheetController?.listAdapter?.submitList(response.rows)
            }

            2 -> b.detailSheetController?.setLoading(value as Boolean)
            3 -> b.currentSeriesDetails?.seriesVo?.seriesId?.let { b.getFeedViewModel().loadSeries(it) }
            4 -> {
                if (b.homeRecommendFragmentLayoutBinding != null) {
                    val episodes = b.episodes
                    // Refresh runs only while the layout binding exists and at least one episode
                    // is loaded.
                    if (episodes.isNotEmpty()) {
                        EpisodeSync.refresh(episodes, SeriesActionHandler(b, 1))
                    }
                }
            }

            5 -> {
                val state = value as HomeRecommendState
                val binding = b.homeRecommendFragmentLayoutBinding!!
                val sourceItems = state.snapshot.records
                // This is an identity check, not an equality check. When the state carries the
                // same records list instance already cached, parsing and list updates are skipped,
                // and only the status views below are refreshed.
                val playbackItems = b.cachedItems === sourceItems
                if (!playbackItems) {
                    val parsed = RecommendParser.toPlaybackItems(state.snapshot.records)
                    val previousItems = b.feedItems
                    // Append only when the new list starts with the episodes already shown
                    val canAppend = b.episodes.isNotEmpty() &&
                        parsed.size >= previousItems.size &&
                        parsed.take(previousItems.size).map { it.episode.episodeId } ==
                        previousItems.map { it.episode.episodeId }
                    b.cachedItems = state.snapshot.records
                    b.feedItems = parsed
                    // Example: shown ids [a, b, c] and parsed ids [a, b, c, d, e] append d and e.
                    // Parsed ids [x, a, b] fail the prefix check and rebuild the whole list.
                    if (canAppend) {
                        val appended = parsed.drop(previousItems.size).map { it.episode }
                        b.episodes.addAll(appended)
                        (binding.c as AUIVideoFunctionListView).appendItems(appended)
                    } else if (parsed.isNotEmpty()) {
                        b.episodes.clear()
                        b.episodes.addAll(parsed.map { it.episode })
                        // The anchor is a feed index, not a list position. It comes from the
                        // snapshot, else from the intent extra, else 0, and is then matched
                        // against feedIndex. No match gives -1, which is coerced to position 0.
                        val anchorIndex = state.snapshot.findAnchorIndex()
                            ?: b.intent.getIntExtra("recommendFeedIndex", 0)
                        val anchorPosition = parsed.indexOfFirst { it.feedIndex == anchorIndex }
                            .coerceAtLeast(0)
                        b.playingIndex = anchorPosition
                        b.lastSelectedIndex = anchorPosition
                        // Without an anchor the resume point is 0, which the controller receives
                        // as -1.
                        val resumeMs = state.snapshot.anchor?.positionMs() ?: 0L
                        b.resumeProgressMs = resumeMs
                        b.pendingResumeSeek = true
                        val listView = binding.c as AUIVideoFunctionListView
                        val controller = listView.playerController
                        if (controller is ListPlayerController) {
                            // -1 means start from the beginning
                            controller.pendingSeekIndex = b.playingIndex
                            controller.pendingSeekPositionMs = if (resumeMs <= 0L) -1L else resumeMs
                        }
                        listView.setData(b.episodes, anchorPosition, PlaybackIndexListener(anchorPosition, b))
                    }
                }
                (binding.f as ProgressBar).visibility = if (state.loading && b.episodes.isEmpty()) View.VISIBLE else View.GONE
                (binding.h as TextView).visibility = if (state.errorRes != null) View.VISIBLE else View.GONE
                (binding.g as TextView).apply {
                    // The message shows only when loading has finished with no episodes. Its text
                    // is the error string when errorRes is set, otherwise the no-more-feed string.
                    visibility = if (!state.loading && b.episodes.isEmpty()) View.VISIBLE else View.GONE
                    setText(if (state.errorRes != null) 2131886529 else R.string.no_more_home_feed_yet)
                }
                // More pages load when idle, error-free, more pages exist and playback is within
                // the last three items. For example, with 10 episodes a playingIndex of 7
                // qualifies, since 7 >= 10 - 3. Posting runs the call after this update returns.
                if (!state.loading && state.errorRes == null && state.snapshot.hasMore &&
                    (b.episodes.isEmpty() || b.playingIndex >= b.episodes.size - 3)
                ) (binding.b as FrameLayout).post(b::loadMoreIfNeeded)
            }

            // getOrNull turns an out-of-range index into a no-op, and missing series details do
            // the same.
            6 -> b.currentSeriesDetails?.episodes?.getOrNull((value as Number).toInt())
                ?.let { HomeRecommendFeedPlayerActivity.openEpisodePlayer(b, it) }

            // The episode is handed on through the sheet's dismiss call, so this branch requires
            // detailSheetController to be set.
            7 -> b.currentSeriesDetails?.episodes?.getOrNull((value as Number).toInt())
                ?.let { b.detailSheetController!!.dismiss(DispatchLambda(5, b, it)) }

            8 -> {
                val series = value as SeriesListBean
                val seriesId = series.seriesId
                // A blank series id does nothing.
                if (seriesId.isNotBlank()) {
                    val list = b.homeRecommendFragmentLayoutBinding!!.c as AUIVideoFunctionListView
                    // Before the episode player starts, the selected position, its playback
                    // position and a resume-seek flag are saved, so this feed's playback state is
                    // kept.
                    b.lastSelectedIndex = list.selectedPosition
                    b.playingIndex = list.selectedPosition
                    b.resumeProgressMs = list.positionOf(list.selectedPosition)
                    b.pendingResumeSeek = true
                    b.resetPlaybackRequest()
                    b.startActivity(
                        Intent(b, EpisodePlayerActivity::class.java)
                            .putExtra("seriesId", seriesId)
                            .putExtra("position", 0.coerceAtLeast(0))
                            .putExtra("preferLastWatched", false)
                    )
                }
            }

            else -> {
                // true resets the playback request and false resumes playback.
                if (value as Boolean) b.resetPlaybackRequest() else b.resumePlayback()
            }
        }
        return Unit
    }
}
