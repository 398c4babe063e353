/*
 * Handles clicks on the comment sheet. Action 0 collapses the sheet. Any other action submits the
 * content as a new comment on the episode, or as a reply when focusCommentId holds a reply target.
 * New comments go through RequestHelper.launch in the global scope, while replies go straight to
 * the view model.
 */
package app.player

import android.view.View

import com.talvatro.tianju.network.param.PublishCommentParam
import com.talvatro.tianju.network.param.ReplyCommentParam
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import app.callbacks2.CommentCallback
import app.callbacks2.CommentErrorHandler
import app.callbacks2.PublishCommentRequest
import app.callbacks2.RequestScope
import request.RequestHelper

class CommentClickListener(val host: CommentSheet, val clickAction: Int) : View.OnClickListener {
  override fun onClick(view: View) {
    when (clickAction) {
      0 -> host.collapse()
      else -> {
        val content = kotlin.collections.a_2.k(host.inputEdit)
        // Empty content short-circuits before ensureLoggedIn, so the login check never runs for an
        // empty field.
        if (content.isNotEmpty() && host.ensureLoggedIn()) {
          // No reply target: publish a new comment on the episode
          if (host.focusCommentId.isEmpty()) {
            val commentViewModel = host.commentViewModel
            val param = PublishCommentParam(content, host.episodeId)
            RequestHelper.launch(
              commentViewModel,
              PublishCommentRequest(param),
              CommentCallback(commentViewModel, 20),
              CommentErrorHandler,
              RequestScope.Global
            )
          } else {
            host.commentViewModel.replyComment(ReplyCommentParam(content, host.focusCommentId))
          }
        }
      }
    }
    // This runs after every branch, so collapse clicks are tracked as well.
    SensorsDataAutoTrackHelper.trackViewOnClick(view)
  }
}
