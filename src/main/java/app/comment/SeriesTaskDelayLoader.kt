/*
 * Loads one batch of a series' comments under a 20-second limit and writes it into the owning
 * CommentPanel: the total and its label, the list items, the next page number, the footer state,
 * any replies under a parent comment, and the focus target before scrolling to it. Results are
 * dropped if the panel has moved to another episode. An empty result, a timeout or any other
 * exception shows a toast and marks failure. After the footer is reset in finally, a failure
 * restarts loading from page one, but only while the same series is still shown.
 */
package app.comment

import app.cover.AppUtils
import app.ui.DismissListener
import com.talvatro.tianju.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

class SeriesTaskDelayLoader(
    private val owner: CommentPanel,
    private val seriesId: String,
    private val taskType: String,
    private val sourceId: String
) {
    suspend fun load() {
        var failed = false
        try {
            // withTimeout throws TimeoutCancellationException after 20000 ms, and the catch below
            // treats it as a load failure rather than as a cancellation.
            val fetchedData = withTimeout(20000L, FetchCoroutine(seriesId, taskType, sourceId))
            // The fetch can outlast a switch of episode, so stale data never reaches the panel;
            // the finally block still runs on this return.
            if (owner.episodeId != seriesId) {
                return
            }
            if (fetchedData == null) {
                AppUtils.showToast(owner.activity.getString(R.string.no_data))
                failed = true
            } else {
                val comments = fetchedData.comments
                val replies = fetchedData.replies
                val adapter = owner.commentViewModel
                owner.pendingOffset = fetchedData.total
                owner.countLabel.text = owner.activity.getString(R.string.comment_title, fetchedData.total)
                adapter.replaceItems(comments)
                owner.pageNumber = fetchedData.nextPage
                // When the list already holds the whole total (say 15 of 15), the footer stops
                // offering more; with 15 of 40 it only ends the current load.
                if (comments.size >= fetchedData.total) {
                    adapter.footer().setHasMore(false)
                } else {
                    adapter.footer().loadMoreComplete()
                }
                if (replies.isNotEmpty()) {
                    adapter.updateReplies(fetchedData.parentId, replies, fetchedData.replyPage, fetchedData.replyTotal)
                }
                owner.focusState = fetchedData
                CommentPanel.scrollToFocusedComment(owner)
            }
        } catch (throwable: CancellationException) {
            // Only a timeout is handled here; any other cancellation is rethrown so the coroutine
            // still cancels normally.
            if (throwable !is TimeoutCancellationException) {
                throw throwable
            }
            AppUtils.showToast(owner.activity.getString(R.string.load_fail))
            failed = true
        } catch (_: Exception) {
            AppUtils.showToast(owner.activity.getString(R.string.load_fail))
            failed = true
        } finally {
            owner.commentViewModel.footer().setLoading(true)
        }
        if (failed) {
            DispatchWithPending()
        }
    }

    // Reload from the first page if the panel still shows the same series.
    private fun DispatchWithPending() {
        if (owner.episodeId == seriesId) {
            owner.pageNumber = 1
            owner.commentRecycler.post(DismissListener(owner, 4))
        }
    }
}
