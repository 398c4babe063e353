package app.view.util

import android.content.Intent
import android.view.View
import app.episode.EpisodeIntents
import app.series.ui.SeriesCard
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity

/**
 * Row taps of the home section list (kind 0): a series card opens its series, as the section's
 * own grids and rows do ("manju" on the series or its column opens the player at episode 0, any
 * other type the details screen). Headings, grids, rows and rankings take taps inside themselves.
 */
class ItemClickListeners(private val kind: Int) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val card = adapter.data.getOrNull(position) as? SeriesCard ?: return
        val series = card.series
        if (series.seriesId.isBlank()) return
        val context = view.context
        val intent = if (series.type == "manju" || card.section.type == "manju") {
            EpisodeIntents.createIntent(context, series.seriesId, 0)
        } else {
            Intent(context, SeriesNewDetailsActivity::class.java).putExtra("seriesId", series.seriesId)
        }
        context.startActivity(intent)
    }
}
