/*
 * Fetches a PendingComment for one target and fills the CommentSheet with it, then scrolls to the
 * pending comment. Results are applied only while fragment.episodeId still equals targetId. A null
 * result, an E0_2 cancellation or any other exception shows a toast and reloads from page 1, and
 * load-more is re-enabled on every path.
 */
package app.player

import T5.C_2
import T5.E0_2
import T5.H0_2
import com.talvatro.tianju.R
import java.util.concurrent.CancellationException
import ui.floatbar.PendingComment
import app.cover.AppUtils

class CommentLoadLambda(
    private val fragment: CommentSheet,
    private val targetId: String,
    private val text: String,
    private val source: String,
) : suspend (C_2) -> Unit {

    override suspend fun invoke(scope: C_2) {
        var needReset = false
        try {
            val pending = H0_2.b(20_000L, RemoteFetchCoroutine(targetId, text, source)) as PendingComment?

            val ok = fragment.episodeId == targetId
            // The sheet moved to another target during the fetch, so the result is dropped; the
            // finally block still runs, but no reload is queued.
            if (!ok) {
                return
            }

            if (pending == null) {
                needReset = true
                AppUtils.showToast(fragment.activity.getString(R.string.comment_load_error))
            } else {
                val replyMap = pending.replies
                val comments = pending.comments
                fragment.pageIndex = pending.total
                fragment.titleView.text = fragment.activity.getString(R.string.comment_number, pending.total)
                fragment.commentViewModel.setNewData(comments)
                fragment.currentPage = pending.nextPage
                // When every comment is already loaded, paging ends: with total 15 and 15
                // comments, loadMoreEnd is called instead of loadMoreComplete.
                if (comments.size >= pending.total) {
                    fragment.commentViewModel.loadMoreModule().loadMoreEnd(false)
                } else {
                    fragment.commentViewModel.loadMoreModule().loadMoreComplete()
                }
                if (replyMap.isNotEmpty()) {
                    fragment.commentViewModel.addReplies(pending.rootComment, replyMap, pending.replyTotal, pending.targetReplyId)
                }
                fragment.pendingScroll = pending
                fragment.scrollToPendingComment()
            }
        } catch (ex: CancellationException) {
            // Other cancellations are rethrown so coroutine cancellation keeps propagating; only
            // E0_2 is treated as a load failure.
            if (ex is E0_2) {
                showLoadError()
                needReset = true
            } else {
                throw ex
            }
        } catch (ex: Exception) {
            showLoadError()
            needReset = true
        } finally {
            // Runs on success, failure and early return alike, so this call never leaves paging
            // disabled.
            fragment.commentViewModel.loadMoreModule().setEnableLoadMore(true)
        }
        // Fall back to reloading from the first page when the list is still showing this target
        if (needReset && fragment.episodeId == targetId) {
            fragment.currentPage = 1
            fragment.commentList.post(TaskRunner(fragment, 0))
        }
    }

    private fun showLoadError() {
        AppUtils.showToast(fragment.activity.getString(R.string.comment_load_failed))
    }
}
