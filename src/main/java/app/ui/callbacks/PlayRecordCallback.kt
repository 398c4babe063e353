/*
 * Handles two kinds of result for the play-record screen, chosen by mode. Mode 0 takes a Boolean
 * confirmation and, when it is true, hands the selected records' series ids to a sync coroutine,
 * leaves edit mode and reloads from the first page. Any other mode takes one page of records and
 * fills or extends the adapter. Both paths share the activity's pageNum counter: the reload resets
 * it to 1 and each delivered page advances it.
 */
package app.ui.callbacks

import T5.CoroutineUtils
import androidx.lifecycle.lifecycleScope
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.PlayRecordsBean
import com.talvatro.tianju.ui.activity.PlayRecordActivity

class PlayRecordCallback(
    private val activity: PlayRecordActivity,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(api: Any?) {
        when (mode) {
            0 -> {
                val confirmed = api as Boolean
                if (confirmed) {
                    val b = activity
                    // Collect the non-empty series ids of the listed records
                    val selectedSeriesIds = b.selectedRecords.mapNotNull { it.seriesId?.takeIf { s -> s.isNotEmpty() } }
                    // The selection is cleared only after the ids have been copied out, so the
                    // coroutine gets its own list.
                    b.selectedRecords.clear()

                    if (selectedSeriesIds.isNotEmpty()) {
                        // The coroutine is started only when at least one id remains after blank
                        // ids are dropped.
                        CoroutineUtils.launch(b.lifecycleScope, null, null, PlayRecordSyncCoroutine(selectedSeriesIds, null), 3)
                    }

                    b.exitEditMode()
                    // pageNum is reset before loadRecords so the reply takes the setList branch
                    // and replaces the old rows.
                    b.pageNum = 1
                    b.loadRecords()
                }
            }
            else -> {
                val pageResponse = api as BasePageResponse<PlayRecordsBean>
                val b = activity
                if (b.pageNum == 1) {
                    b.getAdapter().setList(pageResponse.rows)
                } else {
                    b.getAdapter().addData(pageResponse.rows)
                }
                // A page shorter than 20 rows is taken as the last one, so 13 rows turns load-more
                // off. A full page of 20 only marks loading complete, even if no rows follow.
                if (pageResponse.rows.size < 20) {
                    b.getAdapter().loadMoreModule.isEnableLoadMore = false
                } else {
                    b.getAdapter().loadMoreModule.loadMoreComplete()
                }
                // pageNum advances only after a page arrives, so after page 1 the next request
                // asks for page 2.
                b.pageNum++
            }
        }
    }
}
