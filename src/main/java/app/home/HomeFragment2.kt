/*
 * Requests one page of rows at a time through the repository, tagged with the content type the
 * parent pager supplies. Rows arrive from two repository LiveData sources. Loading waits until the
 * parent's tab 0 is selected, and a click opens the clicked row's series.
 */
package app.home

import app.callbacks2.CommentCallback
import app.callbacks2.FormMapRequest
import app.series.ui.BingeRowAdapter
import app.series.ui.BingeRowUi
import request.RequestHelper

class HomeFragment2 : BaseListFragment() {

    override fun fetchPage() {
        // If the parent is not a ContentTypeProvider, or its contentType is null, "type" falls
        // back to "manju".
        val params: HashMap<String, String> = hashMapOf(
            "pageNum" to requestedPage.toString(),
            "pageSize" to pageSize.toString(),
            // the content type comes from the parent pager, when it provides one
            "type" to ((this.getParentFragment() as? ContentTypeHolder)?.contentType ?: "manju")
        )
        RequestHelper.launchRequest(
            repository,
            FormMapRequest(params),
            CommentCallback(repository, 23),
            CommentCallback(repository, 24)
        )
    }

    override fun isReadyToLoad(): Boolean {
        // Without a FragmentPagerHost parent this returns false, so no page is ever fetched.
        val host = this.getParentFragment() as? FragmentPagerHost
        return host?.isTabSelected(0) ?: false
    }

    override fun observeData() {
        val live = repository.historyLiveData
        // Both observers wrap RowsLoadedCallback, told apart by its second argument: 0 for history
        // data and 1 for record data.
        live.observe(
            this,
            ObserverWrapper(0, RowsLoadedCallback(this, 0))
        )
        val liveRecord = repository.recordLiveData
        liveRecord.observe(
            this,
            ObserverWrapper(0, RowsLoadedCallback(this, 1))
        )
    }

    override fun onItemClick(position: Int) {
        val adapterVal = listAdapter as BingeRowAdapter
        // The position indexes the adapter's rows directly, and the cast throws if that row is not
        // a BingeRowUi.
        val row = adapterVal.data[position] as BingeRowUi
        openSeriesDetails(row.seriesId)
    }
}
