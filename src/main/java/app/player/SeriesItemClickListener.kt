/*
 * Handles taps in the series sheet: kind 0 picks an episode from episodeAdapter, and any other
 * kind picks a series from similarAdapter. When the sheet is opened, the pick goes through expand
 * with a callback; otherwise the sheet's handler gets it directly.
 */
package app.player

import android.view.View
import adapter.ItemAdapter
import app.player.ui.PlayerListAdapter
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import kotlin.collections.getOrNull

/**
 * Consolidated setOnItemClickListener: episode-list controller.
 */
class SeriesItemClickListener(
  private val panel: SeriesDetailSheet,
  private val kind: Int
) : Function3<ItemAdapter, View, Number, Unit> {
  private val onEpisodePicked get() = panel.onEpisodePicked
  override fun invoke(
    adapter: ItemAdapter,
    view: View,
    position: Number
  ) {
    when (kind) {
      0 -> {
        // Positions outside the list, such as -1 or data.size, do nothing.
        position.toInt().takeIf { it >= 0 && it < panel.episodeAdapter.data.size }
          ?.let { index ->
            val item = (panel.episodeAdapter.data[index] as SeriesEpisodeList)
            // A blocked episode reaches onEpisodePlayBlocked and skips the pause and pick.
            if (!item.isAllowPlay) {
              panel.onEpisodePlayBlocked(index)
              return
            }
            val listAdapter = panel.listView.adapter
            if (listAdapter is PlayerListAdapter) {
              listAdapter.pauseOthers(index)
            }
            if (panel.opened) panel.expand(SeriesSelectCallback(panel, index)) else onEpisodePicked(index)
          }
      }
      else -> {
        // getOrNull turns an out-of-range position into null, so that tap is ignored.
        panel.similarAdapter.data.getOrNull(position.toInt()).let { item ->
          if (item != null) {
            val series = (item as SeriesListBean?)!!
            if (panel.opened) {
              panel.expand(CollapseListener(1, panel, series))
            } else {
              panel.onSeriesPicked(series)
            }
          }
        }
      }
    }
  }
}
