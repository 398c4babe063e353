/*
 * Handles callback results for a CommentSheet, with kind choosing the action. It can reset the
 * input and reload page 1 after posting, apply a like, remove a deleted comment or reply, or merge
 * a fetched page into the adapter. pageIndex holds the comment total shown in titleView and sent
 * with EpisodeEvent.
 */
package app.player

import android.text.Editable
import app.lazy.AppContainer
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import event.EpisodeEvent
import event.LikeEvent
import app.util.ScreenUtils
import app.cover.AppUtils

class CommentActionLambda(
    private val fragment: CommentSheet,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 reloads only on true, while kind 1 clears the input and reloads whatever
                // the result.
                val success = arg as Boolean
                if (success) {
                    fragment.inputEdit.setText(Editable.Factory.getInstance().newEditable(""))
                    ScreenUtils.hideKeyboard(fragment.inputEdit)
                    fragment.currentPage = 1
                    fragment.loadNextPage()
                }
            }
            1 -> {
                val bool = arg as Boolean?
                fragment.inputEdit.setText(Editable.Factory.getInstance().newEditable(""))
                ScreenUtils.hideKeyboard(fragment.inputEdit)
                fragment.currentPage = 1
                fragment.loadNextPage()
            }
            2 -> {
                val like = arg as Int?
                if (fragment.keyboardOpen) {
                    val app = AppContainer.getInstance()
                    app.likeEvents.l(LikeEvent(fragment.rootCommentId, like!!))
                } else {
                    val adapter = fragment.commentViewModel
                    // No match gives index -1, so getOrNull returns null and nothing changes. A
                    // like value of 1 adds one to likeCount, and any other value subtracts one.
                    val index = adapter.data.indexOfFirst { item -> item.commentId == fragment.rootCommentId }
                    val item = adapter.data.getOrNull(index)
                    if (item != null) {
                        item.like = like!!
                        item.likeCount = if (like == 1) item.likeCount + 1 else item.likeCount - 1
                        adapter.notifyItemChanged(index, index.toString())
                    }
                }
            }
            3 -> {
                val text = arg as String?
                AppUtils.showToast(fragment.activity.getString(R.string.delete_success))
                val adapter = fragment.commentViewModel
                val index = adapter.data.indexOfFirst { item -> item.commentId == fragment.replyToId }
                val selected = fragment.selectedPosition
                if (selected != null) {
                    adapter.removeReply(index, selected)
                    // The count drops by one but is clamped at zero, so 0 becomes -1 and then 0
                    // again.
                    fragment.pageIndex -= 1
                    fragment.pageIndex = fragment.pageIndex.coerceAtLeast(0)
                } else if (index >= 0) {
                    adapter.removeComment(index)
                    fragment.pageIndex -= 1
                    fragment.pageIndex = fragment.pageIndex.coerceAtLeast(0)
                }
                fragment.titleView.text = fragment.activity.getString(R.string.comment_number, fragment.pageIndex)
                if (fragment.episodeId.length > 0) {
                    AppUtils.recordEvent(
                        EpisodeEvent(fragment.episodeId, commentCount = fragment.pageIndex)
                    )
                }
                // Clearing selectedPosition means the next delete removes a whole comment unless a
                // reply is selected again.
                fragment.selectedPosition = null
            }
            else -> {
                val page = arg as BasePageResponse<*>?
                val job = fragment.loadJob
                // A page is applied only if there is no loadJob or job.a() is false.
                if (job == null || !job.a()) {
                    val adapter = fragment.commentViewModel
                    // Page 1 replaces the list and sets the total from the response; later pages
                    // only append rows.
                    if (fragment.currentPage == 1) {
                        fragment.pageIndex = page!!.total
                        fragment.titleView.text = fragment.activity.getString(R.string.comment_number, fragment.pageIndex)
                        adapter.setNewData(page.rows)
                        if (fragment.episodeId.length > 0) {
                            AppUtils.recordEvent(
                                EpisodeEvent(fragment.episodeId, commentCount = fragment.pageIndex)
                            )
                        }
                    } else {
                        adapter.addNewData(page!!.rows)
                    }
                    // Fewer than 20 rows counts as the last page: 13 rows calls loadMoreEnd, while
                    // 20 rows calls loadMoreComplete.
                    if (page.rows.size < 20) {
                        adapter.loadMoreModule().loadMoreEnd(false)
                    } else {
                        adapter.loadMoreModule().loadMoreComplete()
                    }
                    // currentPage advances after both first and later pages.
                    fragment.currentPage++
                }
            }
        }
    }
}
