/*
 * Feeds results back into a CommentDialog and picks the handling by the kind fixed at
 * construction. Kinds 0 and 1 clear the input, hide the keyboard and reload from page 1. Kind 0
 * does this only for a true result. Kind 2 applies a like result, either to the matching list row
 * or, when isReplyAction is set, through likeStateLiveData. Kind 3 removes a deleted comment or
 * reply and refreshes the count in the title, and any other kind takes in a page of comments. The
 * dialog's pageIndex is shared state: the reload paths reset it to 1, and the page handler raises
 * it after each page.
 */
package app.ui.callback

import android.text.Editable
import app.cover.AppUtils
import app.keyboard.KeyboardUtils
import app.core.App as AppContainer
import app.event.CommentLikeEvent as LikeStateEvent
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.popup.CommentDialog

internal class CommentDialogCallback(
    private val dialog: CommentDialog,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // The cast throws if the result is null or not a Boolean; a false result leaves
                // the dialog untouched.
                if (p1 as Boolean) {
                    dialog.etContent.text = Editable.Factory.getInstance().newEditable("")
                    KeyboardUtils.hideKeyboard(dialog.etContent)
                    // Setting pageIndex to 1 before getData makes the page handler below replace
                    // the rows instead of appending them.
                    dialog.pageIndex = 1
                    dialog.getData()
                }
            }
            1 -> {
                // The cast only checks the type, so unlike kind 0 the reset and reload run for any
                // Boolean value, including null.
                p1 as Boolean?
                dialog.etContent.text = Editable.Factory.getInstance().newEditable("")
                KeyboardUtils.hideKeyboard(dialog.etContent)
                dialog.pageIndex = 1
                dialog.getData()
            }
            2 -> {
                val res = p1 as Int?
                if (!dialog.isReplyAction) {
                    // idx stays -1 when no row carries likeCommentId, so getOrNull returns null
                    // and no row changes.
                    var idx = -1
                    for ((i, item) in dialog.commentListAdapter.data.withIndex()) {
                        if (item.commentId == dialog.likeCommentId) { idx = i; break }
                    }
                    val item = dialog.commentListAdapter.data.getOrNull(idx)
                    if (item != null) {
                        // res!! throws on a null result. A result of 1 counts as liked and adds
                        // one, and any other value subtracts one: likeCount 5 with res 0 becomes
                        // 4.
                        item.isLike = res!!
                        item.likeCount = if (res == 1) item.likeCount + 1 else item.likeCount - 1
                        // The position string is passed as the change payload, so the adapter gets
                        // a partial rebind instead of a full one.
                        dialog.commentListAdapter.notifyItemChanged(idx, idx.toString())
                    }
                } else AppContainer.getInstance().likeStateLiveData.l(LikeStateEvent(dialog.likeCommentId, res!!))
            }
            3 -> {
                p1 as String?
                AppUtils.showToast(dialog.activity.getString(2131886294))
                // selectedIndex holds the deleted comment's position here, and is -1 if it is not
                // found.
                dialog.selectedIndex = dialog.commentListAdapter.data.indexOfFirst {
                    // Every adapter entry is assumed to be a CommentListBean, and the cast throws
                    // otherwise.
                    it as CommentListBean
                    it.commentId == dialog.selectedCommentId
                }
                // With replyToPosition set, a reply under that comment is removed. Otherwise a
                // top-level comment is removed only when it was found.
                if (dialog.replyToPosition != null) {
                    dialog.commentListAdapter.removeReply(dialog.selectedIndex, dialog.replyToPosition!!)
                    // coerceAtLeast(0) keeps the count from going negative, so a count of 0 stays
                    // 0.
                    dialog.commentCount = (dialog.commentCount - 1).coerceAtLeast(0)
                } else if (dialog.selectedIndex >= 0) {
                    dialog.commentListAdapter.removeComment(dialog.selectedIndex)
                    dialog.commentCount = (dialog.commentCount - 1).coerceAtLeast(0)
                }
                // The title is rewritten even when nothing was removed, so it always shows the
                // current commentCount.
                dialog.tvTitle.text = dialog.activity.getString(2131886302, dialog.commentCount)
                // Both markers are cleared so that the next deletion does not reuse this target or
                // reply position.
                dialog.selectedIndex = -1
                dialog.replyToPosition = null
            }
            else -> {
                // The rows are cast to List<CommentListBean> without a check, and any other kind
                // must deliver a BasePageResponse.
                p1 as BasePageResponse<*>
                // Only page 1 takes commentCount from the response total and replaces the rows.
                // Later pages append them.
                if (dialog.pageIndex == 1) {
                    dialog.commentCount = p1.total
                    dialog.tvTitle.text = dialog.activity.getString(2131886302, dialog.commentCount)
                    dialog.commentListAdapter.setNewData((p1.rows as List<CommentListBean>).toMutableList())
                } else dialog.commentListAdapter.addData(p1.rows as List<CommentListBean>)
                // A page shorter than 20 rows means there is nothing more to load
                if (p1.rows.size < 20) dialog.commentListAdapter.loadMoreModule.loadMoreEnd(false)
                else dialog.commentListAdapter.loadMoreModule.loadMoreComplete()
                // pageIndex goes up after every page, so after page 1 it is 2 and the next page
                // handled here is appended.
                dialog.pageIndex++
            }
        }
    }
}
