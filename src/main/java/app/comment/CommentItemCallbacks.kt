/*
 * Connects the comment list adapter's callbacks to the comment panel. A child click hides the
 * keyboard and opens the comment action popup for that row's CommentListBean. Reaching the end of
 * the list asks the panel for the next page.
 */
package app.comment

import android.view.View
import app.popup.CommentActionHelper
import app.recycler.BaseAdapter
import app.recycler.callback.ActionCallback
import app.recycler.callback.LoadMoreCallback
import app.util.EditTextUtil
import com.talvatro.tianju.network.bean.CommentListBean

/**
 * Callbacks for the RecyclerView adapter's child click and load more events.
 */
class CommentItemCallbacks(
    val commentPanel: CommentPanel,
) : ActionCallback, LoadMoreCallback {

    override fun onItemChildClick(adapter: BaseAdapter, view: View, position: Int) {
        // Out-of-range positions return silently. A non-null item of another type throws at the
        // cast.
        val item = commentPanel.commentViewModel.items.getOrNull(position) as CommentListBean? ?: return
        commentPanel.inputEdit.apply {
            // The input loses focus and the keyboard closes before the popup opens.
            clearFocus()
            EditTextUtil.hideKeyboard(this)
        }
        CommentActionHelper.show(
            commentPanel.activity, item,
            commentPanel.commentViewModel.sourceType,
            commentPanel.onShown,
            CommentPanelCallback(commentPanel, 2),
        )
    }

    override fun onLoadMore() {
        commentPanel.loadNextPage()
    }
}
