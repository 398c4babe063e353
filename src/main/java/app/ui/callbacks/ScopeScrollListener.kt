package app.ui.callbacks

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.series.episodes.SeriesOptionAdapter
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity

/**
 * Pages the series filter popup: when its list is scrolled to within the last row, the next page
 * of the user's series is asked for under the popup's requestId (loadUserRewards drops it while a
 * page is loading, when no more pages are left, or once the popup was opened again).
 */
class ScopeScrollListener(
    private val adapter: SeriesOptionAdapter,
    private val activity: CreatorRewardRecordsActivity,
    private val userId: String,
    private val requestId: Int,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0) {
            return
        }
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 2) {
            activity.loadUserRewards(requestId, userId)
        }
    }
}
