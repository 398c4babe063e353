/*
 * A bottom sheet listing a series' episodes, with a horizontal row of ranges that filters the
 * list. In onCreate it picks the range holding the selected episode, wires both adapters to
 * EpisodeSelectLambda handlers, and marks the playing episode. It then fills the list through
 * filterByRange and scrolls to the playing item. The companion gives those handlers access to the
 * private adapters and list.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.player.SeriesActionHandler
import app.series.ui.PlayingEpisodeAdapter
import app.series.ui.TimeRangeAdapter
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import viewutil.setupRecyclerView
import app.home.PopupClickListener
import app.ui.callbacks.MultiActionLambda
import app.ui.callback.EpisodeSelectLambda
import recycler.setOnItemClick
import app.util.ScreenUtils
import app.util.CommonUtils

class SeriesNewDetailsEpisodeSheetPopup(
    context: Context,
    val episodes: List<SeriesEpisodeList>,
    private val descending: Boolean,
    private val selectedEpisodeId: String?,
    val onEpisodeClick: SeriesActionHandler
) : NavigationBarBottomPopupView(context) {

    private val ivDismiss by lazy { findViewById<ImageView>(R.id.ivDismiss) }
    private val rvEpisodes by lazy { findViewById<RecyclerView>(R.id.rvEpisodes) }
    private val rvRange by lazy { findViewById<RecyclerView>(R.id.rvRange) }

    private val episodeAdapter by lazy { PlayingEpisodeAdapter(descending) { MultiActionLambda(this, 12)(it) as String? } }
    private val rangeAdapter by lazy { TimeRangeAdapter(R.layout.item_filter_status, null) }

    /**
     * Computed once from the episode count and shared by the range adapter and filterByRange.
     */
    private val ranges by lazy { CommonUtils.generateRanges(episodes.size) }
    var selectedRangeIndex = 0

    override fun getImplLayoutId(): Int = 2131493277

    /**
     * For example, a 2000 px screen gives a sheet 1160 px high.
     */
    override fun getPopupHeight(): Int = (ScreenUtils.getScreenHeight() * 0.58f).toInt()

    override fun onCreate() {
        val initialIndex = if (episodes.isNotEmpty()) {
            // An id that is not found yields -1, which is coerced to 0, so the first range is
            // chosen.
            val index = if (!selectedEpisodeId.isNullOrBlank()) episodes.indexOfFirst { it.episodeId == selectedEpisodeId } else 0
            val safeIndex = index.coerceAtLeast(0)
            // Ranges hold 1-based list positions, so the 12th item counts as number 12.
            val episodeNumber = safeIndex + 1
            // For example, if ranges were 1..10 and 11..20, episode number 12 falls in range index
            // 1. If no range matches, index 0 is used.
            CommonUtils.generateRanges(episodes.size).indexOfFirst { episodeNumber in it.start..it.end }.coerceAtLeast(0)
        } else {
            0
        }
        selectedRangeIndex = initialIndex
        ivDismiss.setOnClickListener(
            PopupClickListener(this, 13)
        )

        rvRange.setupRecyclerView(
            LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            ), rangeAdapter
        )
        rangeAdapter.setOnItemClick(EpisodeSelectLambda(this, 0))

        rvEpisodes.setupRecyclerView(LinearLayoutManager(context), episodeAdapter)
        episodeAdapter.setOnItemClick(EpisodeSelectLambda(this, 1))

        episodeAdapter.selectedEpisodeId = selectedEpisodeId
        val playingNumber = if (!selectedEpisodeId.isNullOrBlank()) {
            val index = episodes.indexOfFirst { it.episodeId == selectedEpisodeId }
            // Uses the episode's own number when it is positive, otherwise its 1-based list
            // position. The result is -1 when there is no selection or the id is missing.
            if (index >= 0) episodes[index].episodeNumber.takeIf { it > 0 } ?: (index + 1) else -1
        } else -1
        episodeAdapter.playingEpisodeNumber = playingNumber
        rangeAdapter.selectedPosition = selectedRangeIndex
        rangeAdapter.setList(ranges)

        rvRange.visibility = if (ranges.isNotEmpty()) View.VISIBLE else View.GONE

        filterByRange(selectedRangeIndex)
        val playNumber = episodeAdapter.playingEpisodeNumber
        var playIndex = -1
        // Searches the filtered list, so the index is relative to the visible range rather than to
        // all episodes.
        if (!selectedEpisodeId.isNullOrBlank()) {
            (episodeAdapter.data as List<SeriesEpisodeList>).forEachIndexed { index, ep ->
                if (playIndex < 0 && ep.episodeId == selectedEpisodeId) playIndex = index
            }
        } else if (playNumber > 0) {
            (episodeAdapter.data as List<SeriesEpisodeList>).forEachIndexed { index, ep ->
                val numberValue = ep.episodeNumber.takeIf { it > 0 } ?: (index + 1)
                if (playIndex < 0 && numberValue == playNumber) playIndex = index
            }
        }
        // No scroll happens when the playing episode lies outside the shown range.
        if (playIndex >= 0) rvEpisodes.scrollToPosition(playIndex)
    }

    /**
     * Filters by 1-based position in the episode list, not by episodeNumber. An index without a
     * range, for example when ranges is empty, shows every episode.
     */
    fun filterByRange(index: Int) {
        val range = ranges.getOrNull(index)
        if (range == null) {
            episodeAdapter.setList(episodes)
            return
        }
        val filtered = episodes.filterIndexed { i, _ ->
            val pos = i + 1
            pos in range.start..range.end
        }
        episodeAdapter.setList(filtered)
    }

    /** The sheet's lists, for its item handlers (EpisodeSelectLambda). */
    companion object {
        fun rangeAdapterOf(popup: SeriesNewDetailsEpisodeSheetPopup): TimeRangeAdapter = popup.rangeAdapter
        fun rvEpisodesOf(popup: SeriesNewDetailsEpisodeSheetPopup): RecyclerView = popup.rvEpisodes
        fun episodeAdapterOf(popup: SeriesNewDetailsEpisodeSheetPopup): PlayingEpisodeAdapter = popup.episodeAdapter
    }
}
