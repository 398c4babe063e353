/*
 * Shows a bottom popup, half the screen tall, that lists a series' episodes in a two-column grid
 * and hands each tapped episode back to the caller. On creation it fills the adapter, then scrolls
 * to the episode whose id matches the play record's current episode id.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.series.ui.SeriesEpisodeAdapter
import adapterutil.AdapterBinder
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import app.cover.GridSpacingItemDecoration
import app.util.ScreenUtils
import helper.RecyclerViewUtils
import app.cover.PlayRecordRepository

class DramaEpisodeListDialog(
    context: Context,
    private val episodes: List<SeriesEpisodeList>,
    val onEpisodeClick: (Int, String?) -> Unit,
) : NavigationBarBottomPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.popup_drama_episode_list
    private val rvList: RecyclerView by lazy { findViewById(R.id.rv_list) }
    private val ivCancel: ImageView by lazy { findViewById(R.id.iv_cancel) }
    val episodeAdapter: SeriesEpisodeAdapter by lazy { SeriesEpisodeAdapter() }
    override fun onCreate() {
        findViewById<TextView>(R.id.tv_title).setText(R.string.drama_episode_list_title)
        RecyclerViewUtils.applyRecyclerView(rvList, GridLayoutManager(context, 2), episodeAdapter)
        // Converts 12dp to pixels, rounded to nearest: at density 2.75, 33 + 0.5 = 33.5 truncates
        // to 33.
        val spacing = (12f * context.resources.displayMetrics.density + 0.5f).toInt()
        rvList.addItemDecoration(GridSpacingItemDecoration(2, spacing, false))
        episodeAdapter.setList(episodes)
        val currentEpisodeId = PlayRecordRepository.currentEpisodeId
        // A blank id or "-1" means there is no current episode, so no scroll happens.
        if (!currentEpisodeId.isNullOrBlank() && currentEpisodeId != "-1") {
            val targetIndex =
                episodes.indexOfFirst { it.episodeId == currentEpisodeId }
            // With no match, indexOfFirst returns -1 and the grid stays at its first item.
            if (targetIndex >= 0) {
                rvList.scrollToPosition(targetIndex)
            }
        }
        AdapterBinder.setOnItemClickListener(episodeAdapter) { _, position ->
            val item = episodeAdapter.getItem(position)
            // The caller receives the adapter position plus that item's episode id, which may be
            // null.
            onEpisodeClick.invoke(position, item.episodeId)
        }
        ivCancel.setOnClickListener { dismiss() }
    }

    /**
     * For example, a 2400 px screen gives a 1200 px popup.
     */
    override fun getPopupHeight(): Int = (ScreenUtils.getScreenHeight() * 0.5f).toInt()
}
