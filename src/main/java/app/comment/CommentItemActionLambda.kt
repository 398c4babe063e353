/*
 * A three-argument adapter callback whose type picks the behavior. Type 0 dispatches a child view
 * click by view id: reply, like, select or action popup. Any other value forwards an item, a
 * position and an optional Int to selectComment. The arguments arrive untyped and are cast, so
 * callers must pass those types in that order.
 */
package app.comment

import android.view.View
import app.popup.CommentActionHelper
import app.recycler.BaseAdapter
import app.util.EditTextUtil
import com.talvatro.tianju.network.bean.CommentListBean

/**
 * Item action lambda for the comment RecyclerView adapter.
 *
 * TYPE_ACTION_CHECK (0): Called when user clicks a child view of a comment item.
 * TYPE_ITEM_SELECTED (1): Called when user selects a comment item.
 */
class CommentItemActionLambda(
    val commentPanel: CommentPanel,
    val type: Int,
) : (Any?, Any?, Any?) -> Unit {

    override fun invoke(first: Any?, second: Any?, third: Any?) {
        when (type) {
            // The position arrives as any Number and is turned into an Int.
            TYPE_ACTION_CHECK -> handleActionCheck(first as BaseAdapter, second as View, (third as Number).toInt())
            else -> {
                val item = first as CommentListBean
                commentPanel.selectComment(item, (second as Number).toInt(), third as Int?)
            }
        }
    }

    private fun handleActionCheck(adapter: BaseAdapter, view: View, position: Int) {
        // pendingFlag is cleared on every child click, even when the view id matches no branch.
        commentPanel.pendingFlag = false
        val vm = commentPanel.commentViewModel
        // Direct indexing, so the position must be within vm.items.
        val item = vm.items[position] as CommentListBean
        val viewId = view.id
        val inputEdit = commentPanel.inputEdit

        when (viewId) {
            2131297782 -> {
                // Reply action
                commentPanel.rootId = item.commentId
                inputEdit.hint = "@${item.nickname}"
                EditTextUtil.showKeyboard(inputEdit)
            }
            2131297713 -> {
                // Like action
                if (commentPanel.checkLoggedIn()) {
                    // replyTarget is set to the comment's id just before the like request, and
                    // only for logged-in users.
                    commentPanel.replyTarget = item.commentId
                    commentPanel.getPageViewModel().likeComment(item.commentId)
                }
            }
            2131296784 -> {
                // Select the comment
                commentPanel.selectComment(item, position, null)
            }
            2131296825 -> {
                // Show the comment action popup
                inputEdit.apply {
                    clearFocus()
                    EditTextUtil.hideKeyboard(this)
                }
                // Opens the same popup as CommentItemCallbacks, with the same callback type.
                CommentActionHelper.show(
                    commentPanel.activity, item,
                    vm.sourceType,
                    commentPanel.onShown,
                    CommentPanelCallback(commentPanel, 2),
                )
            }
        }
    }

    companion object {
        const val TYPE_ACTION_CHECK = 0
        const val TYPE_ITEM_SELECTED = 1
    }

}
