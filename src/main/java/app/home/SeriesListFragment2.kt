/*
 * Loads play-history pages from RecordViewModel into a SeriesAdapter, which it also supplies to
 * the base list fragment. Rows are converted one by one and handed to onPageLoaded for
 * pendingPage. Errors go to onLoadFailed. Pages are fetched only while the parent's second tab is
 * selected.
 */
package app.home

import com.talvatro.tianju.network.bean.SeriesListBean
import app.viewmodel.RecordViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import app.series.ui.SeriesCardAdapter2 as SeriesAdapter
import helper.RecyclerViewUtils

class SeriesListFragment2 : BaseListFragment() {
    // ── ViewModel ───────────────────────────────────────────────────────
    val recordViewModel: RecordViewModel by lazy { RecordViewModel() }

    val adapter: SeriesAdapter by lazy { SeriesAdapter() }

    override fun observeData() {
        recordViewModel.historyResult.observe(this) { response ->
            val rows = response?.rows ?: emptyList()
            // Each play record becomes a series row. The name filtered notwithstanding, map keeps
            // the number of rows unchanged.
            val filtered = rows.map { RecyclerViewUtils.toSeriesListBean(it) }
            handleLoadResult(
                filtered,
                requestedPage,
                { adapter.setList(it) },
                { adapter.addData(it) }
            )
        }
        recordViewModel.historyError.observe(this) { handleLoadError(requestedPage) }
    }

    /**
     * The base class works with this same lazily created adapter, so isListEmpty and onItemClick
     * read the data it shows.
     */
    override fun createAdapter(): BaseQuickAdapter<*, *> = adapter

    override fun fetchPage() {
        val params = hashMapOf(
            "pageNum" to requestedPage.toString(),
            "pageSize" to pageSize.toString()
        )
        recordViewModel.loadHistory(params)
    }

    /**
     * False when there is no parent, when the parent is not a PlayRecordsHost, or when tab 1 is
     * not selected.
     */
    override fun isReadyToLoad(): Boolean =
        (parentFragment as? ContentTypeHolder)?.isTabSelected(1) == true

    override fun isListEmpty(): Boolean = adapter.data.isEmpty()

    override fun onItemClick(position: Int) {
        // The position indexes adapter.data directly, with no header offset.
        openSeriesDetails((adapter.data[position] as SeriesListBean).seriesId)
    }
}
