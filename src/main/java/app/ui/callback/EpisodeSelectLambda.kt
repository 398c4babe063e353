/*
 * Handles taps in the episode sheet's two lists. Mode 0 serves the range list: picking a new range
 * stores the index, moves the range adapter's highlight, filters the episodes to that range and
 * scrolls the episode list to the top. Any other mode serves the episode list. It maps the tapped
 * item back to its place in the full episode list and opens it.
 */
package app.ui.callback

import android.view.View
import adapter.ItemAdapter
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup

internal class EpisodeSelectLambda(private val popup: SeriesNewDetailsEpisodeSheetPopup, private val mode: Int) : (ItemAdapter, View, Number) -> Unit {
    override fun invoke(adapter: ItemAdapter, v: View, pos: Number) {
        when (mode) {
            0 -> {
                val idx = pos.toInt()
                // Tapping the range that is already selected does nothing, which avoids a repeated
                // filter and scroll reset.
                if (idx != popup.selectedRangeIndex) {
                    popup.selectedRangeIndex = idx
                    SeriesNewDetailsEpisodeSheetPopup.rangeAdapterOf(popup).selectedPosition = idx
                    SeriesNewDetailsEpisodeSheetPopup.rangeAdapterOf(popup).notifyDataSetChanged()
                    popup.filterByRange(idx)
                    SeriesNewDetailsEpisodeSheetPopup.rvEpisodesOf(popup).scrollToPosition(0)
                }
            }
            else -> {
                val idx = pos.toInt()
                // getOrNull turns an out-of-range position into a no-op instead of a crash.
                val displayed = SeriesNewDetailsEpisodeSheetPopup.episodeAdapterOf(popup).data.getOrNull(idx) as SeriesEpisodeList?
                if (displayed != null) {
                    // The displayed list may be filtered, so position 0 there can be, say, index
                    // 30 in popup.episodes. Matching is by episodeId, and a result of -1 (not
                    // found) skips the click.
                    val originalIdx = popup.episodes.indexOfFirst { it.episodeId == displayed.episodeId }
                    if (originalIdx >= 0) {
                        // The click callback runs before dismiss, while the popup is still
                        // showing.
                        popup.onEpisodeClick(originalIdx, displayed)
                        popup.dismiss()
                    }
                }
            }
        }
    }
}
