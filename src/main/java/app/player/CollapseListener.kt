package app.player

import com.talvatro.tianju.network.bean.SeriesListBean

/**
 * Runs once the detail sheet has closed after a pick in its similar series grid (kind 1): the
 * picked series is reported.
 */
class CollapseListener(
    private val kind: Int,
    private val sheet: SeriesDetailSheet,
    private val series: SeriesListBean,
) : () -> Unit {

    override fun invoke() {
        sheet.onSeriesPicked(series)
    }
}
