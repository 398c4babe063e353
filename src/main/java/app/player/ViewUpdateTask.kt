/*
 * Runs UI updates posted for several owners, with kind choosing the casts. Kind 0 brings a pending
 * comment into view in a comment row, and kind 1 sets a download's status to 4 and notifies its
 * listeners. Kind 2 passes a child and state to a bottom sheet behavior, and kind 3 applies a
 * typeface and style. Kind 4 hands a result to a c.d_2 registry by code, and other kinds send it
 * an IntentSender failure.
 */
package app.player

import android.content.Intent
import android.content.IntentSender
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.download.DownloadEventDispatcher
import app.download.DownloadInfo
import app.download.DownloadListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.talvatro.tianju.R
import ui.floatbar.PendingComment

/** 按 kind 分派的 UI 更新任务。 */
class ViewUpdateTask private constructor(
    val kind: Int,
    val position: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {

    /**
     * The view argument is not stored. The controller becomes the target and the row index the
     * position.
     */
    constructor(view: View, owner: CommentInputController, position: Int, pendingComment: PendingComment) :
        this(0, position, owner, pendingComment)

    /**
     * The style travels in position and the typeface in payload.
     */
    constructor(textView: TextView, typeface: Typeface, style: Int) :
        this(3, style, textView, typeface)

    constructor(registry: c.d_2, position: Int, target: Any?, kind: Int) :
        this(kind, position, target, registry)

    /**
     * Kind is passed through unchanged, so target and payload must match the casts that kind
     * makes.
     */
    constructor(payload: Any?, target: Any?, position: Int, kind: Int) :
        this(kind, position, target, payload)

    override fun run() {
        when (kind) {
            0 -> {
                // target=owner, position=row, payload=pendingComment
                val self = target as CommentInputController
                // A row that is not currently laid out has no view holder, and the task ends.
                val viewHolder = self.commentList.findViewHolderForAdapterPosition(position) ?: return
                val item = payload as PendingComment
                // When the pending comment's id equals its bean's id, the adapter locates it
                // directly and the nested reply list is not scrolled.
                if (item.commentId == item.bean.commentId) {
                    self.commentAdapter.locateComment(item.commentId, item.bean.commentId)
                    return
                }
                val rv = viewHolder.itemView.findViewById<RecyclerView>(R.id.rv_comment_reply)
                M.w_2.a(rv, CommentScrollRunnable(rv, item, rv, self))
                rv.invalidate()
            }
            1 -> {
                // target=downloadInfo, position=value, payload=dispatcher
                val self = payload as DownloadEventDispatcher
                val downloadListener = self.target as DownloadListener
                for (listener in downloadListener.listeners) {
                    val downloadInfo = target as DownloadInfo
                    // Status is set before each listener call. With no listeners it stays
                    // unchanged.
                    downloadInfo.status = 4
                    listener.onStatusChanged(downloadInfo, position)
                }
            }
            2 -> {
                // target=child, position=state, payload=behavior
                val behavior = payload as BottomSheetBehavior<*>
                behavior.H(target as View, position, false)
            }
            3 -> {
                // target=textView, position=style, payload=font
                val self = target as TextView
                // A null typeface is accepted; TextView then picks a default font for the style.
                val typeface = payload as Typeface?
                self.setTypeface(typeface, position)
            }
            4 -> {
                // target=result, position=code, payload=registry
                val result = (target as m2.i).b
                val registry = payload as c.d_2
                // A code that maps to no key ends the task without effect.
                val key = registry.a.get(position) as String?
                if (key != null) {
                    val data = registry.e.get(key) as e.f_2?
                    if (data != null) {
                        val callback = data.a
                        if (callback != null) {
                            if (registry.d.remove(key)) {
                                callback.k(result)
                            }
                            // Once a callback exists the task returns whether or not the key was
                            // removed, so the result is not stored.
                            return
                        }
                    }
                    // Without a callback the result is stored under the key instead.
                    registry.g.remove(key)
                    registry.f.put(key, result)
                }
            }
            else -> {
                // target=exception, position=code, payload=registry
                val parent = payload as c.d_2
                // The action and extra keys are the androidx activity result names for an
                // IntentSender request. Code 0, the value of Activity.RESULT_CANCELED, is sent
                // with it.
                val intent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", target as IntentSender.SendIntentException)
                parent.a(position, 0, intent)
            }
        }
    }
}
