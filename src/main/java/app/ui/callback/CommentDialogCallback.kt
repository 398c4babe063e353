package app.ui.callback

import android.text.Editable
import app.cover.AppUtils
import app.exposure.SensorsTracker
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
    /**
     * Kind 0 handles a publish result, 1 a reply publish, 2 a like result, 3 a delete success, and
     * any other kind a page of comments.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // Only true clears the input and reloads, so on false the typed text stays.
                if (p1 as Boolean) {
                    SensorsTracker.trackWith("CommentPublish", CommentTrackAction(false, "", dialog))
                    CommentDialog.getInputView(dialog).text = Editable.Factory.getInstance().newEditable("")
                    KeyboardUtils.hideKeyboard(CommentDialog.getInputView(dialog))
                    dialog.page = 1
                    CommentDialog.loadComments(dialog)
                }
            }
            1 -> {
                // The value is not checked, so the input is cleared and the list reloaded whatever
                // it is.
                p1 as Boolean?
                SensorsTracker.trackWith("CommentPublish", CommentTrackAction(true, dialog.replyTargetId, dialog))
                CommentDialog.getInputView(dialog).text = Editable.Factory.getInstance().newEditable("")
                KeyboardUtils.hideKeyboard(CommentDialog.getInputView(dialog))
                dialog.page = 1
                CommentDialog.loadComments(dialog)
            }
            2 -> {
                // res must be non-null on both branches, or the !! throws.
                val res = p1 as Int?
                if (!dialog.isReplyAction) {
                    // idx stays -1 when likeCommentId is no longer listed. getOrNull then gives
                    // null, and nothing is updated.
                    var idx = -1
                    for ((i, item) in (CommentDialog.getAdapter(dialog).b as List<CommentListBean>).withIndex()) {
                        if (item.commentId == dialog.likeCommentId) { idx = i; break }
                    }
                    val item = CommentDialog.getAdapter(dialog).b.getOrNull(idx) as CommentListBean?
                    if (item != null) {
                        item.isLike = res!!
                        // res 1 adds one and any other value removes one; for example, a count of
                        // 10 becomes 11 or 9.
                        item.likeCount = if (res == 1) item.likeCount + 1 else item.likeCount - 1
                        // The index string goes in as a payload, so the adapter can rebind part of
                        // the row.
                        CommentDialog.getAdapter(dialog).notifyItemChanged(idx, idx.toString())
                    }
                } else AppContainer.getInstance().likeStateLiveData.l(LikeStateEvent(dialog.likeCommentId, res!!))
            }
            3 -> {
                p1 as String?
                AppUtils.showToast(dialog.activity.getString(2131886294))
                // uploadIndex holds the deleted comment's position here, and is -1 if it is not
                // found.
                dialog.uploadIndex = CommentDialog.getAdapter(dialog).b.indexOfFirst {
                    it as CommentListBean
                    it.commentId == dialog.deleteCommentId
                }
                // With deleteReplyIndex set, a reply under that comment is removed. Otherwise a
                // top-level comment is removed only when it was found.
                if (dialog.deleteReplyIndex != null) {
                    CommentDialog.getAdapter(dialog).removeReply(dialog.uploadIndex, dialog.deleteReplyIndex!!)
                    // The count is floored at 0, so a count of 0 stays 0.
                    dialog.commentCount = (dialog.commentCount - 1).coerceAtLeast(0)
                } else if (dialog.uploadIndex >= 0) {
                    CommentDialog.getAdapter(dialog).removeComment(dialog.uploadIndex)
                    dialog.commentCount = (dialog.commentCount - 1).coerceAtLeast(0)
                }
                CommentDialog.getCountView(dialog).text = dialog.activity.getString(2131886302, dialog.commentCount)
                // Both are cleared so the next delete starts from a clean state.
                dialog.uploadIndex = -1
                dialog.deleteReplyIndex = null
            }
            else -> {
                p1 as BasePageResponse<*>
                // Only page 1 takes commentCount from the response total and passes the rows to x.
                // Later pages pass them to b.
                if (dialog.page == 1) {
                    dialog.commentCount = p1.total
                    CommentDialog.getCountView(dialog).text = dialog.activity.getString(2131886302, dialog.commentCount)
                    CommentDialog.getAdapter(dialog).x(p1.rows)
                } else CommentDialog.getAdapter(dialog).b(p1.rows)
                // A page shorter than 20 rows means there is nothing more to load
                if (p1.rows.size < 20) CommentDialog.getAdapter(dialog).m().h(false)
                else CommentDialog.getAdapter(dialog).m().g()
                // page advances after every response, so the next load asks for the following
                // page; for example, page 2 follows page 1.
                dialog.page++
            }
        }
    }
}
