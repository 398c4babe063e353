/*
 * Turns a paged series response into BingeRowUi rows for HomeFragment2 and passes them to its load
 * handler, or reports a load error for any kind other than 0. A null response gives an empty row
 * list.
 */
package app.home

import app.series.ui.BingeRowAdapter
import app.series.ui.BingeRowUi
import com.talvatro.tianju.R
import app.util.formatPlayCount
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.SeriesListBean

class RowsLoadedCallback(val owner: HomeFragment2, val kind: Int) :
    (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            val response = result as BasePageResponse<SeriesListBean>?
            val rows = response?.rows.orEmpty()
        val items = rows.map { source ->
            val player = owner.requireContext()
            // A missing or blank description is replaced by a formatted play-count line.
            val summary = source.description?.trim().orEmpty().ifBlank {
                player.getString(R.string.play_count_suffix, formatPlayCount(player, source.playCount))
            }
            // Subtitles longer than 48 characters are cut to 48 plus an ellipsis, so 60 characters
            // become 49; any status other than "completed", including null, shows as ongoing.
            BingeRowUi(
                coverUrl = source.coverUrl,
                title = source.title,
                subtitle = if (summary.length > 48) summary.take(48) + "\u2026" else summary,
                statusText = player.getString(
                    if (source.serializationStatus == "completed") R.string.status_completed else R.string.status_ongoing
                ),
                seriesId = source.seriesId,
                heatValue = source.heatValue,
                type = source.type
            )
        }
        // The first page replaces the rows and later pages are appended.
        val adapter = owner.listAdapter as BingeRowAdapter
        owner.handleLoadResult(items, owner.requestedPage, { adapter.setList(it) }, { adapter.addData(it) })

        }
        else -> {
            owner.handleLoadError(owner.requestedPage)
        }
    }
    }
}
