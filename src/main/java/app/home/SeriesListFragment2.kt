/*
 * Loads play-history pages from RecordViewModel into a SeriesAdapter, which it also supplies to
 * the base list fragment. Rows are converted one by one and handed to onPageLoaded for
 * pendingPage. Errors go to onLoadFailed. Pages are fetched only while the parent's second tab is
 * selected.
 */
package app.home

import com.talvatro.tianju.network.bean.SeriesListBean
import app.viewmodel.RecordViewModel
import recycler.BaseAdapter
import w4.SeriesAdapter

class SeriesListFragment2 : BaseListFragment() {
    // ── ViewModel ───────────────────────────────────────────────────────
    val recordViewModel: RecordViewModel by lazy { RecordViewModel() }

    val adapter: SeriesAdapter by lazy { SeriesAdapter() }

    override fun observeData() {
        recordViewModel.historyResult.observe(this) { response ->
            val rows = response?.rows ?: emptyList()
            // Each row goes through com.bumptech.glide.d_2.J. The name filtered notwithstanding,
            // map keeps the number of rows unchanged.
            val filtered = rows.map { com.bumptech.glide.d_2.J(it) }
            onPageLoaded(
                filtered,
                pendingPage,
                { adapter.setList(it) },
                { adapter.addData(it) }
            )
        }
        recordViewModel.historyError.observe(this) { onLoadFailed(pendingPage) }
    }

    /**
     * The base class works with this same lazily created adapter, so isListEmpty and openEpisode
     * read the data it shows.
     */
    override fun createAdapter(): BaseAdapter = adapter

    override fun fetchPage() {
        val params = hashMapOf(
            "pageNum" to pendingPage.toString(),
            "pageSize" to pageSize.toString()
        )
        recordViewModel.loadHistory(params)
    }

    /**
     * False when there is no parent, when the parent is not a PlayRecordsHost, or when tab 1 is
     * not selected.
     */
    override fun canLoad(): Boolean =
        (parentFragment as? ContentTypeHolder)?.isTabSelected(1) == true

    override fun isListEmpty(): Boolean = adapter.data.isEmpty()

    override fun openEpisode(position: Int) {
        // The position indexes adapter.data directly, with no header offset.
        openSeriesDetails((adapter.data[position] as SeriesListBean).seriesId)
    }
}
