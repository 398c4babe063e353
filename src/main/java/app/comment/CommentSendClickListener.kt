/*
 * Handles two comment panel clicks, chosen by type. Type 0 collapses the panel and any other value
 * sends the input text. Sending needs non-empty text and a logged-in user. With no rootId, a new
 * comment on episodeId is published through RequestHelper with action 20 on the view model.
 * Otherwise a reply to the comment named by rootId is sent. Every click is passed to the
 * auto-track helper.
 */
package app.comment

import android.view.View
import request.RequestHelper
import app.viewmodel.DispatchMode
import app.callbacks2.PublishCommentRequest
import app.viewmodel.RequestErrorHandler
import app.callbacks2.CommentCallback as ViewModelAction
import com.talvatro.tianju.network.param.PublishCommentParam
import com.talvatro.tianju.network.param.ReplyCommentParam
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Click listener for the comment section.
 *
 * TYPE_GLOBAL_TOUCH (0): Collapse the comment panel.
 * TYPE_SEND (1): Submit comment or reply based on current state.
 */
class CommentSendClickListener(
    val commentPanel: CommentPanel,
    val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            TYPE_GLOBAL_TOUCH -> commentPanel.collapse()
            else -> {
                val content = commentPanel.inputEdit.text.toString().trim()
                // The && short-circuit means ensureLoggedIn is called only when there is text.
                if (content.isNotEmpty() && commentPanel.ensureLoggedIn()) {
                    // The reply action sets rootId, and the keyboard listener resets it to empty,
                    // so an empty rootId sends a top-level comment.
                    if (commentPanel.rootId.isEmpty()) {
                        val vm = commentPanel.pageViewModel
                        val params = PublishCommentParam(content, commentPanel.episodeId)
                        RequestHelper.launch(
                            vm,
                            PublishCommentRequest(params),
                            ViewModelAction(vm, 20),
                            RequestErrorHandler.DEFAULT,
                            DispatchMode.Global,
                        )
                    } else {
                        // Replies go straight through the view model, not through RequestHelper.
                        commentPanel.pageViewModel.replyComment(
                            ReplyCommentParam(content, commentPanel.rootId)
                        )
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        const val TYPE_GLOBAL_TOUCH = 0
        const val TYPE_SEND = 1
    }
}
