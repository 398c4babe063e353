/*
 * Reacts to events from the home recommend feed, with caseId choosing the branch: sheet
 * visibility, series details responses, episode pages, selection and progress changes, opening a
 * series, window-focus locking and orientation. Each branch casts the incoming value to the one
 * type that case expects, so an instance must only be attached to a source emitting that type, or
 * the cast throws ClassCastException. All state lives on the host fragment. seriesDetailsCache,
 * requestedSeriesIds, seriesIdMap, currentSeriesId, pendingEpisode and pendingSeriesId let an
 * asynchronous details response find the UI that asked for it. Every branch returns Unit.
 * Kind 8 stands in HomeRecommendCallback.kt; the kinds here read members of another version of the
 * feed that HomeRecommendFragment doesn't have.
 */
package app.home

import app.player.DispatchLambda
import app.comment.ProfileSlidePanel
import app.data.ActivityIntents
import app.event.CommentEvent
import app.event.EpisodeSelectEvent
import app.player.SeriesActionHandler
import app.cover.AppUtils
import app.ui.callbacks.ActivityViewRunnable
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView

class HomeRecommendCallback(val caseId: Int, val host: HomeRecommendFragment) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (caseId) {
            0 -> {
                val sheetShowing = value as Boolean
                // A hidden sheet collapses the comment sheet and clears the detail sheet's episode
                // click handler.
                if (!sheetShowing) {
                    host.commentSheetController?.collapse()
                }
                if (!sheetShowing) {
                    host.detailSheetController?.setOnEpisodeClick(null)
                }
                if (!host.isMainTabActive()) {
                    host.userProfileSlideHost?.closeAnimated(false)
                }
                // A null binding means the fragment has no view, so the playback decision is
                // skipped.
                if (host.binding != null) {
                    // Playback is scheduled only when the sheet is shown, the main tab is active
                    // and no profile panel is open. For example, true with the profile panel open
                    // goes to refreshSelection instead.
                    if (sheetShowing && host.isMainTabActive() && !host.isUserProfileShowing()) {
                        host.schedulePlayback()
                    } else {
                        host.refreshSelection()
                    }
                }
                return Unit
            }
            1 -> {
                val response = value as SeriesDetails
                val seriesId = response.seriesVo.seriesId
                // Caches the response under its series id and removes that id from
                // requestedSeriesIds, marking the request as answered.
                host.seriesDetailsCache[seriesId] = response
                host.requestedSeriesIds.remove(seriesId)
                // A missing creator profile or user id becomes an empty string, which skips every
                // creator-related update below.
                val requestUserId = response.creatorUserProfileVo?.userId.orEmpty()
                if (requestUserId.isNotBlank()) {
                    host.seriesIdMap[seriesId] = requestUserId
                    host.showUserProfile(requestUserId)
                    // Refresh open panels only when they still show this series' creator
                    val profileHost = host.userProfileSlideHost
                    if (profileHost != null && profileHost.isShowing()) {
                        val selectedSeriesId = host.getSelectedSeriesId()
                        if (selectedSeriesId != null && host.seriesIdMap[selectedSeriesId] == requestUserId) {
                            host.userProfileSlideHost?.updateUserId(requestUserId)
                        }
                    }
                    val commentController = host.commentSheetController
                    if (commentController != null && commentController.sheetController.sheetShown) {
                        val selectedSeriesId = host.getSelectedSeriesId()
                        if (selectedSeriesId != null && host.seriesIdMap[selectedSeriesId] == requestUserId) {
                            commentController.commentAdapter.setCreatorUserId(requestUserId)
                        }
                    }
                }
                // currentSeriesId and pendingEpisode are consumed once: both are cleared before
                // the check. The detail sheet opens only if the pending episode belongs to this
                // same series, and an episode of another series is discarded.
                if (seriesId == host.currentSeriesId) {
                    host.currentSeriesId = null
                    val pendingEp = host.pendingEpisode
                    host.pendingEpisode = null
                    if (pendingEp != null && pendingEp.seriesId == seriesId) {
                        host.openDetailSheet(response, pendingEp)
                    }
                }
                // pendingSeriesId marks a profile open that is waiting on these details. It is
                // cleared once matched, and the panel opens only with a non-blank creator id and
                // an existing slide host.
                if (host.pendingSeriesId != null && host.pendingSeriesId == seriesId) {
                    host.pendingSeriesId = null
                    if (requestUserId.isNotBlank() && requestUserId.isNotBlank()) {
                        val profileHost = host.userProfileSlideHost
                        if (profileHost != null) ProfileSlidePanel.openUserProfile(profileHost, requestUserId)
                    }
                }
                return Unit
            }
            2 -> {
                val response = value as BasePageResponse<SeriesEpisodeList>
                // Puts the page rows into the detail sheet's episode list. Nothing happens if the
                // sheet controller or its adapter is absent.
                host.detailSheetController?.episodeAdapter?.submitList(response.rows)
                return Unit
            }
            3 -> {
                val loading = value as Boolean
                host.detailSheetController?.setLoading(loading)
                return Unit
            }
            4 -> {
                val count = value as Int
                // Reloads details of the series currently held in currentSeriesDetails through the
                // view model. Nothing is loaded when there are no details or no series id.
                host.currentSeriesDetails?.seriesVo?.seriesId?.let {
                    host.getViewModel().loadSeriesDetail(it)
                }
                return Unit
            }
            5 -> {
                val event = value as CommentEvent
                // Passes each loaded episode to AppUtils.runEach with SeriesActionHandler case 8. This
                // is skipped when the view is gone or no episodes are loaded.
                if (host.binding != null && host.episodeList.isNotEmpty()) {
                    AppUtils.runEach(host.episodeList,SeriesActionHandler(host, 8))
                }
                return Unit
            }
            6 -> {
                val i = value as Int
                updatePlaybackState(host)
                return Unit
            }
            7 -> {
                val newData = value as List<SeriesEpisodeList>
                val currentList = host.episodeList
                val list = ArrayList(newData)
                // Page 1 replaces everything: the local list is cleared and the view is reset from
                // position 0. Later pages append to both, so episodeList and the view keep the
                // same order.
                if (host.currentPage == 1) {
                    currentList.clear()
                    (host.binding!!.videoList as AUIVideoFunctionListView).setVideosAt(list, 0, null)
                } else {
                    (host.binding!!.videoList as AUIVideoFunctionListView).appendVideos(list)
                }
                currentList.addAll(list)
                // Details are requested only for the first episode in the accumulated list.
                val firstEpisodeVisible = currentList.firstOrNull()
                firstEpisodeVisible?.seriesId?.let {
                    host.requestSeriesDetails(it)
                }
                val userSeriesId = host.getSeriesTitle().takeIf { it.isNotBlank() }
                userSeriesId?.let { host.showUserProfile(it) }
                // The posted ActivityViewRunnable case 17 runs on a later main-loop turn, after
                // this list update has returned.
                host.binding!!.root.post(ActivityViewRunnable(host, 17))
                return Unit
            }
            9 -> {
                val progressChanged = value as EpisodeSelectEvent
                if (!host.isResumed() || !host.isMainTabActive()) {
                    return Unit
                }
                // A position outside the loaded list is dropped. Otherwise the reported progress
                // is saved for the episode at that position.
                if (progressChanged.position !in 0 until host.episodeList.size) {
                    return Unit
                }
                val episodeList1 = host.episodeList[progressChanged.position]
                host.getViewModel().savePlayRecord(
                    PlayRecordParam(
                        episodeList1.episodeId,
                        0,
                        progressChanged.progress,
                        episodeList1.seriesId
                    )
                )
                return Unit
            }
            10 -> {
                val item = value as SeriesListBean
                val seriesId = item.seriesId
                // A blank series id does nothing. Otherwise the list's selected position and that
                // item's playback progress are stored on the host with resumeFromSelection set,
                // before the episode screen starts with preferLastWatched false.
                if (seriesId.isNotBlank()) {
                    val videoListView = host.binding!!.videoList as AUIVideoFunctionListView
                    host.lastSelectedIndex = videoListView.selectedPosition
                    host.selectedIndex = videoListView.selectedPosition
                    host.resumeProgressMs = videoListView.getProgressAt(videoListView.selectedPosition)
                    host.resumeFromSelection = true
                    host.refreshSelection()
                    host.startActivity(
                        ActivityIntents.episodeIntent(host.getBaseActivity(), 0, seriesId)
                            .putExtra("preferLastWatched", false)
                    )
                }
                return Unit
            }
            11 -> {
                val shouldLock = value as Boolean
                val indexActivity = host.baseActivity() as? IndexActivity
                if (indexActivity != null) {
                    // windowFocusDepth counts nested locks: locking adds 1 and unlocking subtracts
                    // 1 but never goes below 0. For example, unlocking at depth 1 gives 0, and
                    // refreshHomeState then runs if the activity has window focus. Unlocking at
                    // depth 0 also stays 0 and refreshes.
                    val depth = indexActivity.windowFocusDepth
                    indexActivity.windowFocusDepth = if (shouldLock) depth + 1 else maxOf(0, depth - 1)
                    if (!shouldLock && indexActivity.windowFocusDepth == 0 && indexActivity.hasWindowFocus()) {
                        indexActivity.refreshHomeState()
                    }
                }
                return Unit
            }
            12 -> {
                // The index may arrive as any Number. getOrNull yields null for an out-of-range
                // index or missing details, and then nothing happens.
                val episodeListItem = (value as Number).toInt()
                val episodeListAtIndex = host.currentSeriesDetails
                    ?.episodes?.getOrNull(episodeListItem)
                if (episodeListAtIndex != null) {
                    startEpisodePlayer(host, episodeListAtIndex)
                }
                return Unit
            }
            13 -> {
                val episodeListItem = (value as Number).toInt()
                val episodeListAtIndex = host.currentSeriesDetails
                    ?.episodes?.getOrNull(episodeListItem)
                if (episodeListAtIndex != null) {
                    // Where case 12 starts playback directly, this case installs DispatchLambda
                    // case 21, bound to the episode, as the detail sheet's click handler.
                    host.detailSheetController!!.setOnEpisodeClick(DispatchLambda(21, host, episodeListAtIndex))
                }
                return Unit
            }
            else -> {
                // Any other caseId reads the value as a flag: true refreshes the selection, and
                // false plays the selected episode.
                val landscape = value as Boolean
                if (landscape) {
                    host.refreshSelection()
                } else {
                    host.playSelectedEpisode()
                }
                return Unit
            }
        }
    }
}
