/*
 * Supplies the list callbacks for the received-comments screen: refresh and load-more reload
 * comments, a tap opens an episode's comment thread, and a long press offers a reply. Kind 2 reads
 * taps from the sent list, and other kinds read them from the reply list. Each tap turns an item
 * into a CommentDraft, trimming ids and falling back to other fields when one is blank.
 */
package app.ui.callbacks

import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import android.view.View
import com.google.gson.JsonObject
import com.talvatro.tianju.ui.activity.CommentReceivedListActivity
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.lxj.xpopup.core.BasePopupView
import com.talvatro.tianju.network.bean.MyMessageBean
import com.talvatro.tianju.network.bean.SentCommentBean
import com.lxj.xpopup.core.PopupInfo
import ui.floatbar.CommentDraft
import app.util.CommonUtils
import com.chad.library.adapter.base.listener.OnLoadMoreListener

class CommentReceivedCallbacks(
    private val activity: CommentReceivedListActivity,
    private val kind: Int,
) : SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, OnLoadMoreListener, OnItemChildClickListener {
    override fun onRefresh() {
        activity.loadComments(true)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        if (kind == 2) {
            // getOrNull skips positions no longer in the list. A parentId of "0" becomes an empty
            // root id.
            (activity.getInboxController().data.getOrNull(position) as SentCommentBean?)?.let { item ->
                val resolvedSeriesId = item.seriesVo?.seriesId?.trim().orEmpty().ifBlank { item.seriesId.orEmpty() }
                activity.openEpisodeComment(
                    CommentDraft(
                        seriesId = resolvedSeriesId,
                        commentId = item.commentId.orEmpty(),
                        targetId = item.targetId.orEmpty(),
                        rootCommentId = item.parentId.orEmpty().takeIf { it != "0" }.orEmpty(),
                    )
                )
            }
        } else {
            (activity.getRepliesController().data.getOrNull(position) as MyMessageBean?)?.let { item ->
                if (item.isRead == 0 && item.messageId.isNotBlank()) {
                    activity.getCommentViewModel().loadMessage(item.messageId)
                }
                // Missing fields fall back to the values in the message's targetExtra JSON
                val targetExtra = runCatching {
                    // A parse failure, or JSON that is not an object, leaves targetExtra null, and
                    // the fallback lookups below then receive null.
                    val element = CommonUtils.parseJson(item.targetExtra.orEmpty())
                    if (element !is JsonObject) {
                        throw IllegalStateException("Not a JSON Object: $element")
                    }
                    element
                }.getOrNull()
                // Each field tries the item's own trimmed values first and targetExtra last;
                // targetId tries episodeId, then targetId, then targetExtra's episodeId. Example:
                // a blank rootCommentId and a parentId of "0" leave an empty string, so the root
                // id comes from targetExtra's rootCommentId or parentId key.
                activity.openEpisodeComment(
                    CommentDraft(
                        seriesId = item.seriesVo?.seriesId?.trim().orEmpty()
                            .ifBlank { CommonUtils.firstNonBlankString(targetExtra, "seriesId") },
                        commentId = item.commentId.orEmpty().trim()
                            .ifBlank { CommonUtils.firstNonBlankString(targetExtra, "commentId") },
                        targetId = item.episodeId.orEmpty().trim()
                            .ifBlank { item.targetId.orEmpty().trim() }
                            .ifBlank { CommonUtils.firstNonBlankString(targetExtra, "episodeId") },
                        rootCommentId = item.rootCommentId.orEmpty().trim()
                            .ifBlank { item.parentId.orEmpty().trim().takeIf { it != "0" }.orEmpty() }
                            .ifBlank { CommonUtils.firstNonBlankString(targetExtra, "rootCommentId", "parentId") },
                    )
                )
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, v: View, position: Int) {
        // Long presses are ignored in top-level mode; otherwise the item comes from the reply list
        // whatever the kind.
        if (activity.isTopLevelMode) {
            return
        }
        (activity.getRepliesController().data.getOrNull(position) as MyMessageBean?)?.let { item ->
            if (item.isRead == 0 && item.messageId.isNotBlank()) {
                activity.getCommentViewModel().loadMessage(item.messageId)
            }
            // This config anchors to no view and shows a shadow background, with soft input opened
            // automatically.
            val config = PopupInfo().apply {
                isDismissOnBackPressed = true
                isDismissOnTouchOutside = true
                autoDismiss = true
                atView = null
                watchView = null
                autoOpenSoftInput = true
                popupPosition = null
                offsetX = 0
                isMoveUpToKeyboard = true
                isCenterHorizontal = false
                isClickThrough = false
                offsetY = 0
                enableDrag = true
                hasShadowBg = true
            }
            // The reply targets the trimmed comment id and shows the sender's nickname, and
            // success reloads the list shown.
            val popup: BasePopupView = CommentReplyPopup(
                activity,
                item.commentId.orEmpty().trim(),
                item.fromNickname.orEmpty(),
                { activity.loadComments(true) },
            )
            popup.popupInfo = config
            popup.show()
        }
    }

    override fun onLoadMore() {
        // false is the load-more argument; refresh passes true.
        activity.loadComments(false)
    }
}
