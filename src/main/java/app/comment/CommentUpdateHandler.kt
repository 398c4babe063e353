/*
 * Serves as one callback whose index picks which panel update a result triggers, casting the value
 * to the type that index expects. Indexes 0 and 1 clear the input, hide the keyboard and restart
 * paging at page one, with 0 doing so only for a true value. Index 2 applies a like state to the
 * reply target: it forwards a CommentLikeEvent when pendingFlag is set and otherwise patches the
 * matching list item. Index 3 handles a deletion by updating the list, the count label and a
 * CommentEvent. Any other index applies a page of comments and advances pageNumber.
 */
package app.comment

import android.text.Editable
import app.core.App
import event.EpisodeEvent as CommentEvent
import app.event.CommentLikeEvent
import app.cover.AppUtils
import app.util.EditTextUtil
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CommentListBean

class CommentUpdateHandler(
    private val owner: CommentPanel,
    private val index: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                // The value must be a Boolean here; a null or any other type throws at the cast.
                val success = value as Boolean
                if (success) {
                    owner.inputEdit.setText(Editable.Factory.getInstance().newEditable(""))
                    EditTextUtil.hideKeyboard(owner.inputEdit)
                    // pageNumber is set back to 1 before loadNextPage so that loading starts again
                    // from the first page.
                    owner.pageNumber = 1
                    owner.loadNextPage()
                }
            }

            1 -> {
                owner.inputEdit.setText(Editable.Factory.getInstance().newEditable(""))
                EditTextUtil.hideKeyboard(owner.inputEdit)
                owner.pageNumber = 1
                owner.loadNextPage()
            }

            2 -> {
                val state = value as Int?
                if (owner.pendingFlag) {
                    App.instance().commentLikeEvents.l(
                        CommentLikeEvent(owner.replyTarget, state!!)
                    )
                    return
                }
                // indexOfFirst returns -1 when no item has the reply target's id; getOrNull then
                // yields null and nothing changes.
                val position = owner.commentAdapter.items
                    .indexOfFirst { it.commentId == owner.replyTarget }
                val item = owner.commentAdapter.items.getOrNull(position)
                if (item != null) {
                    item.isLike = state!!
                    // The count moves by one per update: with likeCount 4, state 1 gives 5 and any
                    // other state gives 3.
                    item.likeCount = if (state == 1) item.likeCount + 1 else item.likeCount - 1
                    owner.commentAdapter.notifyItemChanged(
                        position,
                        position.toString()
                    )
                }
            }

            3 -> {
                AppUtils.showToast(owner.activity.getString(R.string.delete_success))
                val position = owner.commentAdapter.items.indexOfFirst { it.commentId == owner.commentId }
                // When selectedPosition holds a value, the reply at that position goes from under the
                // deleted comment's root; otherwise the entry is removed only if it was found. In both
                // cases the total drops by one but never below zero.
                owner.selectedPosition?.let {
                    owner.commentAdapter.removeReply(position, it)
                    owner.pendingOffset = (owner.pendingOffset - 1).coerceAtLeast(0)
                } ?: run {
                    if (position >= 0) {
                        owner.commentAdapter.removeComment(position)
                        owner.pendingOffset = (owner.pendingOffset - 1).coerceAtLeast(0)
                    }
                }
                owner.countLabel.text = owner.activity.getString(R.string.comment_title, owner.pendingOffset)
                // The CommentEvent is posted only when the panel has an episode id.
                if (owner.episodeId.isNotEmpty()) {
                    AppUtils.postEvent(CommentEvent(owner.episodeId, commentCount = owner.pendingOffset))
                }
                owner.selectedPosition = null
            }

            else -> {
                val response = value as BasePageResponse<*>
                val currentJob = owner.commentJob
                // A page result is dropped while commentJob is still active.
                if (currentJob != null && currentJob.isActive) {
                    return
                }
                val rows = response.rows as List<CommentListBean>
                // Page one replaces the list and takes its total from the response, while later
                // pages only append.
                if (owner.pageNumber == 1) {
                    owner.pendingOffset = response.total
                    owner.countLabel.text = owner.activity.getString(R.string.comment_title, owner.pendingOffset)
                    owner.commentAdapter.setNewData(rows.toMutableList())
                    if (owner.episodeId.isNotEmpty()) {
                        AppUtils.postEvent(CommentEvent(owner.episodeId, commentCount = owner.pendingOffset))
                    }
                } else {
                    owner.commentAdapter.addData(rows)
                }
                // A full page is taken as 20 rows: a page of 12 rows ends paging, and 20 rows
                // leaves the footer ready for another load.
                if (rows.size < 20) {
                    owner.commentAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    owner.commentAdapter.loadMoreModule.loadMoreComplete()
                }
                // pageNumber advances after every page that is applied, including the final short
                // one.
                owner.pageNumber++
            }
        }
    }
}
