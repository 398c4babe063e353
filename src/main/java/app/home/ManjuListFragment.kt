/*
 * Builds SeriesItem rows from the view model's series response and hands them to onPageLoaded for
 * the page in pendingPage. It passes a replace action and an append action, so the base class
 * decides how the page enters the list. Each row gets a short summary and a status label. Pages
 * are fetched only while the parent's first tab is selected, and a failed request is reported
 * through onLoadFailed.
 */
package app.home

import com.talvatro.tianju.R
import app.util.formatPlayCount as formatCount
import w4.SeriesItem

class ManjuListFragment : BaseListFragment() {
    override fun observeData() {
        vm.seriesResult.observe(this) { response ->
            val items = (response?.rows ?: emptyList()).map { bean ->
                val context = hostActivity()
                // Trimmed description, or the play count when it is blank
                var summary = (bean.description ?: "").trim()
                if (summary.isBlank()) {
                    summary = context.getString(
                        R.string.series_play_count_desc,
                        formatCount(context, bean.playCount)
                    )
                }
                // Text longer than 48 characters keeps its first 48 and gains an ellipsis, so a
                // 60-character description becomes 49 characters.
                if (summary.length > 48) {
                    summary = summary.take(48) + "\u2026"
                }
                // Any status other than exactly "completed", null included, shows as ongoing.
                val status = context.getString(
                    if (bean.serializationStatus == "completed") R.string.serialization_completed
                    else R.string.serialization_ongoing
                )
                SeriesItem(
                    bean.coverUrl,
                    bean.title,
                    summary,
                    status,
                    bean.seriesId,
                    bean.heatValue,
                    bean.type
                )
            }
            onPageLoaded(items, pendingPage, { listAdapter.setList(it) }, { listAdapter.addData(it) })
        }
        vm.seriesError.observe(this) { onLoadFailed(pendingPage) }
    }

    override fun openEpisode(position: Int) {
        // Rows in listAdapter are the SeriesItem objects built in observeData, and the position
        // indexes them directly.
        openSeriesDetails((listAdapter.data[position] as SeriesItem).seriesId)
    }

    override fun fetchPage() {
        // Uses "manju" when the parent fragment is not an ActivityProvider.
        val type = (parentFragment as? ContentTypeHolder)?.contentType ?: "manju"
        val params = hashMapOf(
            "pageNum" to pendingPage.toString(),
            "pageSize" to pageSize.toString(),
            "type" to type
        )
        vm.loadSeriesList(params)
    }

    /**
     * False when there is no parent, when the parent is not a PlayRecordsHost, or when tab 0 is
     * not selected.
     */
    override fun canLoad(): Boolean =
        (parentFragment as? ContentTypeHolder)?.isTabSelected(0) == true
}
