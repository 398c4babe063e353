/*
 * Dispatches one-argument callbacks into HomeRecommendFragment, with the branch fixed by the
 * caseId given at construction, so a single class can act as many different listeners. Each branch
 * casts the argument to the type its caller delivers: a visibility flag, series details, a
 * similar-series page, a favorite flag, an episode list, a list position, a playback selection, a
 * series item, a focus flag or an episode index. It then reads or changes fragment state such as
 * episodes, seriesDetailsCache, the pending request markers and the resume fields. The
 * episode-list and position branches call requestSeries, and the series-details branch settles the
 * markers requestedSeriesIds, pendingSeriesId and lastSeriesId. Every branch returns Unit.
 */
package app.home

import app.cover.AppUtils
import event.EpisodeEvent
import app.events.EpisodeSelection
import app.episode.EpisodeIntents
import app.player.DispatchLambda
import app.player.SeriesActionHandler
import app.ui.callbacks.ViewActionRunnable
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import kotlin.math.max

/**
 * An id outside 0 to 13 falls through to the last branch, which reads the argument as a playing
 * flag.
 */
class HomeResultHandler(
    val caseId: Int,
    val homeFragment: HomeRecommendFragment
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        val homeFragment = this.homeFragment
        when (caseId) {
            0 -> {
                // When the flag is false, the comment sheet is collapsed and the detail sheet is
                // expanded with a null argument.
                val active = p1 as Boolean
                if (!active) {
                    homeFragment.commentSheetController?.collapse()
                }
                if (!active) {
                    homeFragment.detailSheetController?.expand(null)
                }
                // This check does not depend on the flag: the profile slide is closed whenever the
                // index activity is not ready.
                if (homeFragment.isIndexActivityReady().not()) {
                    homeFragment.userProfileSlideHost?.closeIfOpen(false)
                }
                // The sheet and profile changes above run even without a view binding, but the
                // playback changes below need one.
                if (homeFragment.binding == null) return Unit
                // Playback is scheduled only when all three conditions hold. Any other combination
                // resets it, e.g. active true with the profile slide shown leads to a reset.
                if (active && homeFragment.isIndexActivityReady() && !homeFragment.isUserProfileSlideShown()) {
                    homeFragment.schedulePlayback()
                } else {
                    homeFragment.resetPlaybackState()
                }
                return Unit
            }

            1 -> {
                val seriesDetails = p1 as SeriesDetails
                val sid = seriesDetails.seriesVo.seriesId
                // The details are cached by series id, and the id is dropped from
                // requestedSeriesIds so it no longer counts as requested.
                homeFragment.seriesDetailsCache[sid] = seriesDetails
                homeFragment.requestedSeriesIds.remove(sid)
                // A missing creator profile or user id gives an empty string, which skips the
                // whole creator block below.
                val creatorId = seriesDetails.creatorUserProfileVo?.userId.orEmpty()
                if (creatorId.isNotBlank()) {
                    // Remember the creator of this series and refresh open views that show the selected series
                    homeFragment.episodeSeriesIds[sid] = creatorId
                    homeFragment.scheduleLoad(creatorId)
                    if (homeFragment.userProfileSlideHost?.isOpen() == true) {
                        val currentSid = homeFragment.getSelectedSeriesId()
                        // Open views are updated only when the selected series maps to this same
                        // creator, so late details for another series do not overwrite what is
                        // shown.
                        if (currentSid != null && homeFragment.episodeSeriesIds[currentSid] == creatorId) {
                            val host = homeFragment.userProfileSlideHost
                                ?: throw UninitializedPropertyAccessException("userProfileSlideHost")
                            host.updateUserId(creatorId)
                        }
                    }
                    if (homeFragment.commentSheetController?.sheetState?.isShown == true) {
                        val currentSid = homeFragment.getSelectedSeriesId()
                        if (currentSid != null && homeFragment.episodeSeriesIds[currentSid] == creatorId) {
                            val sheetController = homeFragment.commentSheetController
                                ?: throw UninitializedPropertyAccessException("commentSheetController")
                            sheetController.commentAdapter.setCreatorUserId(creatorId)
                        }
                    }
                }
                // This resolves a detail-sheet request made before the details arrived. The
                // pending episode is cleared even when it belongs to another series, and the sheet
                // opens only when both ids match.
                if (homeFragment.pendingSeriesId == sid) {
                    homeFragment.pendingSeriesId = null
                    val episode = homeFragment.pendingEpisode
                    homeFragment.pendingEpisode = null
                    if (episode != null && episode.seriesId == sid) {
                        homeFragment.openDetailSheet(seriesDetails, episode)
                    }
                }
                // lastSeriesId marks a pending profile open and is cleared on a match. The profile
                // opens only if a creator id was found, e.g. a series without a creator profile
                // clears the marker and opens nothing.
                val userSid = homeFragment.lastSeriesId
                if (userSid != null && userSid == sid) {
                    homeFragment.lastSeriesId = null
                    if (creatorId.isBlank()) return Unit
                    if (creatorId.isNotBlank()) {
                        homeFragment.userProfileSlideHost?.openProfile(creatorId)
                    }
                }
                return Unit
            }

            2 -> {
                val similar = p1 as BasePageResponse<SeriesListBean>
                // Similar rows reach the adapter only while a detail sheet controller exists;
                // otherwise the page is dropped.
                homeFragment.detailSheetController?.let {
                    val rows = similar.rows
                    it.similarAdapter.setItems(rows)
                }
                return Unit
            }

            3 -> {
                val fav = p1 as Boolean
                homeFragment.detailSheetController?.setFavorite(fav)
                return Unit
            }

            4 -> {
                val updateRes = p1 as Int
                // Details are reloaded for whatever series currentSeriesDetails holds; nothing
                // happens when none is set.
                val detail = homeFragment.currentSeriesDetails
                val sid = detail?.seriesVo?.seriesId
                if (sid != null) {
                    homeFragment.getViewModel().loadSeriesDetail(sid)
                }
                return Unit
            }

            5 -> {
                val evt = p1 as EpisodeEvent
                // Nothing is done without a bound view or when the episode list is empty.
                val vb = homeFragment.binding ?: return Unit
                if (homeFragment.episodes.isEmpty()) return Unit
                // Like states are applied across the whole loaded episode list, together with a
                // SeriesActionHandler built for this fragment.
                AppUtils.applyLikeStates(
                    homeFragment.episodes,
                    SeriesActionHandler(homeFragment, 8)
                )
                return Unit
            }

            6 -> {
                val page = p1 as Int
                // Any page number leads to an auto-play attempt.
                homeFragment.tryAutoPlay()
                return Unit
            }

            7 -> {
                val list = p1 as List<SeriesEpisodeList>
                val binding =
                    homeFragment.binding ?: throw UninitializedPropertyAccessException("homeRecommendFragmentLayoutBinding")
                val videoListView = binding.auiVideoListView
                // The rows are copied into a fresh ArrayList, which is handed to the list view and
                // later appended to episodes.
                val rows = ArrayList<SeriesEpisodeList>().apply {
                    list.forEach { add(it) }
                }
                // The first page replaces the list, later pages are appended
                if (homeFragment.page == 1) {
                    // Because episodes is cleared here and filled by addAll below, on page 1 it
                    // ends up holding exactly the new rows. On later pages the rows follow the
                    // existing ones, matching the view's appendList.
                    homeFragment.episodes.clear()
                    val binding2 = homeFragment.binding
                        ?: throw UninitializedPropertyAccessException("homeRecommendFragmentLayoutBinding")
                    (binding2.auiVideoListView as AUIVideoFunctionListView).replaceList(rows, 0, null)
                } else {
                    val binding3 = homeFragment.binding
                        ?: throw UninitializedPropertyAccessException("homeRecommendFragmentLayoutBinding")
                    (binding3.auiVideoListView as AUIVideoFunctionListView).appendList(rows)
                }
                homeFragment.episodes.addAll(rows)
                // Details are requested for the first series in the whole list, not the first in
                // the new page. After loading page 2 this is still the first row of page 1.
                val firstSid = homeFragment.episodes.firstOrNull()?.seriesId
                if (firstSid != null) {
                    homeFragment.requestSeries(firstSid)
                }
                // A null or blank selected-episode key is skipped.
                val key = homeFragment.getSelectedEpisodeKey().takeIf { !it.isNullOrBlank() }
                if (key != null) {
                    homeFragment.scheduleLoad(key)
                }
                val rootView = homeFragment.binding
                    ?: throw UninitializedPropertyAccessException("homeRecommendFragmentLayoutBinding")
                // Posting defers the follow-up action to a later turn of the main thread's message
                // queue instead of running it inside this callback.
                rootView.root.post(ViewActionRunnable(homeFragment, 23))
                return Unit
            }

            8 -> {
                val pos = p1 as Int
                // Position changes are ignored unless the fragment is resumed and the index
                // activity is ready, and also while the landscape list is in fullscreen.
                if (!homeFragment.isResumed() || !homeFragment.isIndexActivityReady()) return Unit
                if (homeFragment.landscapeListModeController?.isFullscreen == true) return Unit
                // currentIndex is stored before the bounds check, so an out-of-range position is
                // still recorded even though nothing else happens.
                homeFragment.currentIndex = pos
                if (pos !in homeFragment.episodes.indices) return Unit
                val episode = homeFragment.episodes[pos]
                homeFragment.requestSeries(episode.seriesId)
                val key = homeFragment.getSelectedEpisodeKey().takeIf { !it.isNullOrBlank() }
                if (key != null) {
                    homeFragment.scheduleLoad(key)
                }
                // While the profile slide is open, it is switched to the key of the newly selected
                // episode.
                if (homeFragment.userProfileSlideHost?.isOpen() == true) {
                    val key2 = homeFragment.getSelectedEpisodeKey().takeIf { !it.isNullOrBlank() }
                    if (key2 != null) {
                        val host = homeFragment.userProfileSlideHost
                            ?: throw UninitializedPropertyAccessException("userProfileSlideHost")
                        host.updateUserId(key2)
                    }
                }
                val currentEpisode = homeFragment.episodes[pos]
                // A play record is uploaded for each accepted position change, with 0 as the
                // position argument, where case 9 passes the real playback position.
                homeFragment.getViewModel().uploadPlayRecord(
                    PlayRecordParam(currentEpisode.episodeId, 0, 0, currentEpisode.seriesId)
                )
                return Unit
            }

            9 -> {
                val progress = p1 as EpisodeSelection
                // This uses the same readiness guard as case 8, but it leaves currentIndex
                // untouched.
                if (!homeFragment.isResumed() || !homeFragment.isIndexActivityReady()) return Unit
                val idx = progress.index
                // An index outside the loaded episodes drops the update, e.g. index 5 when 3
                // episodes are loaded.
                if (idx !in homeFragment.episodes.indices) return Unit
                val episode = homeFragment.episodes[idx]
                homeFragment.getViewModel().uploadPlayRecord(
                    PlayRecordParam(episode.episodeId, 0, progress.position, episode.seriesId)
                )
                return Unit
            }

            10 -> {
                val item = p1 as SeriesListBean
                val seriesId = item.seriesId
                // Blank series ids are rejected before any playback state is changed.
                if (seriesId.isBlank()) return Unit
                val binding4 =
                    homeFragment.binding ?: throw UninitializedPropertyAccessException("homeRecommendFragmentLayoutBinding")
                val videoView = binding4.auiVideoListView as AUIVideoFunctionListView
                // Remember where playback stopped so it can resume after returning
                val selection = videoView.selectedPosition
                // The selected position becomes both the resume index and the current index.
                // resumePending flags these values for later use, and playback is reset before the
                // new activity starts.
                homeFragment.resumeIndex = selection
                homeFragment.currentIndex = selection
                homeFragment.resumeProgressMs = videoView.getPlayPosition(selection)
                homeFragment.resumePending = true
                homeFragment.resetPlaybackState()
                // This opens the episode screen for the clicked series, with 0 as the third
                // argument and preferLastWatched set to false.
                homeFragment.startActivity(
                    EpisodeIntents.createIntent(
                        homeFragment.getBaseActivity(),
                        seriesId,
                        0
                    ).putExtra("preferLastWatched", false)
                )
                return Unit
            }

            11 -> {
                val blur = p1 as Boolean
                val activity = homeFragment.getBaseActivity() as? IndexActivity ?: return Unit
                // focusLostCount counts blur events. True adds one and false subtracts one, but
                // never below 0, e.g. a count of 0 with false stays at 0 instead of becoming -1.
                val nextCount = if (blur) activity.focusLostCount + 1 else max(activity.focusLostCount - 1, 0)
                activity.focusLostCount = nextCount
                // Tab state is refreshed only when the last blur is released and the window really
                // has focus.
                if (!blur && nextCount == 0 && activity.hasWindowFocus()) {
                    activity.updateTabState()
                }
                return Unit
            }

            12 -> {
                // Any Number is accepted and truncated to Int. An index missing from the current
                // series' episodes is ignored through getOrNull.
                val episodeIndex = (p1 as Number).toInt()
                val episodes = homeFragment.currentSeriesDetails?.episodes ?: return Unit
                val selected = episodes.getOrNull(episodeIndex) ?: return Unit
                homeFragment.startEpisodePlayer(selected)
                return Unit
            }

            13 -> {
                val episodeIndex = (p1 as Number).toInt()
                val clicked = homeFragment.currentSeriesDetails?.episodes?.getOrNull(episodeIndex) ?: return Unit
                val sheetController =
                    homeFragment.detailSheetController ?: throw UninitializedPropertyAccessException("detailSheetController")
                // The detail sheet is expanded with a DispatchLambda carrying the clicked episode.
                // Unlike the null checks before it, a missing sheet controller throws here.
                sheetController.expand(DispatchLambda(21, homeFragment, clicked))
                return Unit
            }

            else -> {
                // True resets playback and false starts it.
                val playing = p1 as Boolean
                if (playing) {
                    homeFragment.resetPlaybackState()
                } else {
                    homeFragment.startPlayback()
                }
                return Unit
            }
        }
    }
}
