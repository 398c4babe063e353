/*
 * Pages series items into a SeriesAdapter under a HomeTabsFragment parent. loadPage sends the
 * request through RequestHelper, and the loaded and failed LiveData results come back through
 * ListCallback kinds 2 and 3. onPageLoaded then decides whether to replace or append.
 */
package app.home

import com.chad.library.adapter.base.BaseQuickAdapter
import request.RequestHelper
import app.ui.callbacks.LiveDataObserver
import app.viewmodel.QueryLambda
import app.callbacks2.CommentCallback as ViewModelAction
import app.series.ui.SeriesCardAdapter2 as SeriesAdapter
import com.talvatro.tianju.network.bean.SeriesListBean

class SeriesListFragment : BaseSeriesListFragment() {
    val seriesAdapter: SeriesAdapter by lazy { ProviderFactory.seriesCardAdapter() as SeriesAdapter }

    override fun createAdapter(): BaseQuickAdapter<*, *> = seriesAdapter

    override fun observeData() {
        viewModel.pageLoaded.observe(this, LiveDataObserver(23, ListCallback(this, 2)))
        viewModel.pageFailed.observe(this, LiveDataObserver(23, ListCallback(this, 3)))
    }

    override fun loadPage() {
        val host = parentFragment as? ContentTypeHolder
        // Without a HomeTabsFragment parent, or when its contentType is null, the type defaults to
        // "manju".
        val type = (host as FragmentPagerHost?)?.contentType ?: "manju"
        // The values are sent as strings: loadingPage 3 and pageSize 20 give pageNum "3" and
        // pageSize "20".
        val params = hashMapOf("pageNum" to loadingPage.toString(), "pageSize" to pageSize.toString(), "type" to type)
        val model = viewModel
        RequestHelper.launch(model, QueryLambda(params), ViewModelAction(model, 3), ViewModelAction(model, 4))
    }
    /**
     * Loading is allowed only when the parent is a HomeTabsFragment with tab 2 selected.
     */
    override fun canLoadData(): Boolean = (parentFragment as? FragmentPagerHost)?.isTabSelected(2) == true
    override fun isAdapterEmpty(): Boolean = seriesAdapter.data.isEmpty()
    override fun openEpisode(index: Int) = openDetails(seriesAdapter.data[index].seriesId)

}
