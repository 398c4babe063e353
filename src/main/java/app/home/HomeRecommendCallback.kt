/*
 * Reacts to events from the home recommend feed, with caseId choosing the branch: sheet
 * visibility, series details responses, episode pages, selection and progress changes, opening a
 * series, window-focus locking and orientation. Each branch casts the incoming value to the one
 * type that case expects, so an instance must only be attached to a source emitting that type, or
 * the cast throws ClassCastException. All state lives on the host fragment. seriesDetailsCache,
 * requestedSeriesIds, seriesIdMap, currentSeriesId, pendingEpisode and pendingSeriesId let an
 * asynchronous details response find the UI that asked for it. Every branch returns Unit.
 * Kind 8, the page selection of the feed's list, stands here; the other kinds, over members of
 * another version of the feed, stand in HomeRecommendCallback.2.kt.
 */
package app.home

import com.talvatro.tianju.network.param.PlayRecordParam

class HomeRecommendCallback(val caseId: Int, val host: HomeRecommendFragment) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (caseId) {
            8 -> {
                val index = value as Int
                // Selection events are ignored while the fragment is not resumed, while another
                // tab is active, or while landscape list mode is fullscreen.
                if (!host.isResumed() || !host.isMainTabActive()) {
                    return Unit
                }
                if (host.landscapeListModeController.fullscreen) {
                    return Unit
                }
                // selectedIndex is stored before the range check, so an out-of-range index is
                // still recorded but triggers no request or record. For example, index 5 with 3
                // episodes sets selectedIndex to 5 and returns.
                host.selectedIndex = index
                if (index !in 0 until host.episodeList.size) {
                    return Unit
                }
                host.prefetchSeriesDetails(host.episodeList[index].seriesId)
                val episodeListAtIndex = host.episodeList[index]
                // Saves a play record for the newly selected episode at 0 s; the list's play record
                // follows its progress from there.
                host.viewModel.savePlayRecord(
                    PlayRecordParam(
                        episodeListAtIndex.episodeId,
                        0,
                        0,
                        episodeListAtIndex.seriesId
                    )
                )
                return Unit
            }
            else -> throw IllegalArgumentException("HomeRecommendCallback has no kind $caseId")
        }
    }
}
