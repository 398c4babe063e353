/*
 * Turns a paged series response into BingeRowUi rows for HomeFragment2 and passes them to its load
 * handler, or reports a load error for any kind other than 0. A null response gives an empty row
 * list.
 */
package app.home

import app.series.ui.BingeRowUi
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
            val player = owner.appContext()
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
                badgeText = player.getString(
                    if (source.serializationStatus == "completed") R.string.status_completed else R.string.status_ongoing
                ),
                targetId = source.seriesId,
                heatValue = source.heatValue,
                type = source.type
            )
        }
        // The updater replaces the current items with the incoming ones instead of appending, and
        // the page count comes from totalPages.
        owner.handleLoadResult(
            items = items,
            page = owner.requestedPage,
            updater = { currentItems, _, incomingItems -> currentItems.clear(); currentItems.addAll(incomingItems) },
            totalPageReader = { it.totalPages }
        )

        }
        else -> {
            owner.handleLoadError(owner.requestedPage)
        }
    }
    }
}
