package app.series.ui

import app.api.ApiClient
import app.cover.AppUtils
import com.talvatro.tianju.network.param.PageRequestParam
import java.util.concurrent.CancellationException
import ui.floatbar.CommentReplyState

/**
 * Comment reply page loader.
 *
 * Loads comment replies page by page, updates the reply state and refreshes the parent row's reply list.
 */
internal class CommentPageLoader(
    private val parentId: String,
    private val replyState: CommentReplyState,
    private val adapter: CommentAdapter2,
) {
    /**
     * Repeatedly fetches reply pages until the reply state reports that loading is done.
     */
    suspend fun load() {
        try {
            do {
                val response = ApiClient.getService().getCommentReplies(
                    parentId = parentId,
                    params = AppUtils.toPropertyMap(PageRequestParam(REPLY_PAGE_SIZE, replyState.page)),
                )
                if (response.code != 200) {
                    // 401 responses and blank messages produce no toast.
                    if (response.code != 401 && response.msg.isNotBlank()) {
                        AppUtils.showToast(response.msg)
                    }
                    // Any non-200 code stops paging. Pages already added stay in replyState.
                    break
                }
                val page = response.data ?: break
                replyState.addPage(page.total, page.rows)
            } while (!replyState.isDone())
        } catch (cancelled: CancellationException) {
            // Rethrow cancellation so the coroutine really stops. Otherwise the generic Exception
            // catch below would swallow it and show a toast.
            throw cancelled
        } catch (error: Exception) {
            // Report failures with a toast.
            error.message
                ?.takeIf { it.isNotBlank() }
                ?.let(AppUtils::showToast)
        } finally {
            // Runs on success, failure and cancellation, so loading is always cleared and the more
            // button is re-enabled.
            finish()
        }
    }

    /**
     * Clears the in-flight marker and refreshes the reply list of this root comment.
     */
    private fun finish() {
        replyState.loading = false
        if (adapter.replyStates[parentId] === replyState) {
            // Only refresh while this state is still the one attached to the comment.
            adapter.notifyReplyExpansionChanged(parentId)
        }
    }
}

internal const val REPLY_PAGE_SIZE = 5
