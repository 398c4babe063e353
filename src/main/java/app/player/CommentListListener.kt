/*
 * Handles taps on comment rows by opening the comment action popup, and retry requests from the
 * list by loading the next page.
 */
package app.player

import android.view.View
import adapter.ItemAdapter
import app.adapter.listener.ActionCallback
import app.adapter.listener.RetryCallback
import app.popup.CommentActionHelper
import app.util.ScreenUtils

class CommentListListener(
    private val owner: CommentSheet,
) : ActionCallback, RetryCallback {

    override fun onItemClick(adapter: ItemAdapter, view: View, position: Int) {
        // A position outside the adapter's data ends the tap with no effect.
        val comment = owner.commentAdapter.data.getOrNull(position) ?: return
        owner.inputEdit.clearFocus()
        ScreenUtils.hideKeyboard(owner.inputEdit)
        val creatorUserId = owner.commentAdapter.creatorUserId
        // The popup gets the sheet's onSent callback and a kind-2 CommentSelectionAction, the same
        // arguments the row's more button passes.
        CommentActionHelper.showActions(
            owner.activity,
            comment,
            creatorUserId,
            owner.onSent,
            CommentSelectionAction(owner, 2),
        )
    }

    override fun onRetry() {
        owner.loadNextPage()
    }
}
