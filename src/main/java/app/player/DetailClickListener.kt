package app.player

import android.view.View

/**
 * Clicks on the series detail sheet: 0 the episodes tab, 1 the similar series tab, 2 the series
 * title (reported with the series id), 3 the collect button, which collects or uncollects the
 * series.
 */
class DetailClickListener(private val sheet: SeriesDetailSheet, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> sheet.showEpisodes()
            1 -> {
                sheet.episodesList.visibility = View.GONE
                sheet.similarList.visibility = View.VISIBLE
                sheet.setTabSelected(false)
            }
            2 -> {
                val seriesId = sheet.details?.seriesVo?.seriesId ?: return
                sheet.onSeriesTitleClick(seriesId)
            }
            else -> {
                val seriesId = sheet.details?.seriesVo?.seriesId?.takeIf { it.isNotBlank() } ?: return
                val collect = !sheet.favorite
                sheet.seriesRequestModel.collectSeries(seriesId)
                sheet.setFavorite(collect)
            }
        }
    }
}
