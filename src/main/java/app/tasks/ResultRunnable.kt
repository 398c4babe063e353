/*
 * Carries one deferred UI or result-delivery action. The chosen constructor sets kind, and run
 * switches on kind, casting target and data to what that branch expects. position is reused as a
 * list index, a typeface style, a request code or an argument to the bottom-sheet call, depending
 * on kind.
 */
package app.tasks

import activityhost.HostResultRegistry
import android.content.Intent
import android.content.IntentSender
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.helper.TaskResult
import app.comment.CommentPanel
import contract.ContractResult
import replyaction.ReplyInsertRunnable
import resultregistry.RegisteredCallback
import viewcompat.PreDrawRunner

class ResultRunnable : Runnable {
    /**
     * Values 0 to 4 have their own branches; any other value, including 5, runs the comment-panel
     * branch.
     */
    val kind: Int
    val target: Any?
    val position: Int
    val data: Any?

    constructor(view: View?, panel: CommentPanel?, position: Int, result: TaskResult?) {
        kind = 5
        target = panel
        this.position = position
        data = result
    }

    /**
     * The style travels in position, and kind 2 passes it to setTypeface.
     */
    constructor(textView: TextView?, typeface: Typeface?, style: Int) {
        kind = 2
        target = textView
        data = typeface
        position = style
    }

    /**
     * Takes kind from the caller and stores the registry as data, which branches 3 and 4 cast
     * back.
     */
    constructor(registry: HostResultRegistry?, position: Int, target: Any?, kind: Int) {
        this.kind = kind
        data = registry
        this.position = position
        this.target = target
    }

    constructor(data: Any?, target: Any?, position: Int, kind: Int) {
        this.kind = kind
        this.data = data
        this.target = target
        this.position = position
    }

    override fun run() {
        when (kind) {
            0 -> {
                for (listener in ((data as TaskListener?)!!.owner as EpisodeViewHolder).listeners) {
                    val record = target as PlayRecordsHost
                    // state is set to 4 before each listener is told, with the same position every
                    // time.
                    record.state = 4
                    listener.onStateChanged(record, position)
                }
            }
            1 -> {
                (data as BottomSheetBehavior<*>).H(target as View?, position, false)
            }
            2 -> {
                (target as TextView).setTypeface(data as Typeface?, position)
            }
            3 -> {
                val result = (target as ContractResult).value
                val invokeData = this.data as HostResultRegistry
                // If no key is mapped to the request code, the run ends and nothing is delivered.
                val requestCode = invokeData.requestCodeToKey[position] as String? ?: return
                val field = invokeData.keyToCallback[requestCode] as RegisteredCallback?
                val contract = field?.callback

                // Without a registered callback, the key is dropped from pendingResults and the
                // result is stored in parsedResults under that key.
                if (contract == null) {
                    invokeData.pendingResults.remove(requestCode)
                    invokeData.parsedResults[requestCode] = result
                    return
                }

                // The result is delivered only if the key was still in launchedKeys. Because the
                // key is removed there, a second delivery for the same key is skipped.
                if (invokeData.launchedKeys.remove(requestCode)) {
                    contract.onActivityResult(result)
                }
            }
            4 -> {
                val e = target as IntentSender.SendIntentException?
                val input = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e)
                // Result code 0 is Activity.RESULT_CANCELED, and the intent carries the
                // SendIntentException in its extra.
                val invokeData = this.data as HostResultRegistry?
                invokeData!!.dispatchResult(position, 0, input)
            }
            else -> {
                val panel = target as CommentPanel
                val invokePosition = position
                // If the row at position is not bound, nothing happens.
                val tree = panel.recyclerView.findViewHolderForAdapterPosition(invokePosition)
                if (tree != null) {
                    val successInfo = data as TaskResult
                    // A target equal to the comment's own id is treated as a click on that
                    // comment. Otherwise a ReplyInsertRunnable is queued on the row's inner list,
                    // and invalidate requests a redraw.
                    if (successInfo.targetId == successInfo.comment.commentId)
                        panel.callback.onCommentClick(successInfo.targetId, successInfo.comment.commentId)
                    else {
                        val view = tree.itemView.findViewById<RecyclerView>(R.id.mRV)!!
                        PreDrawRunner.add(view, ReplyInsertRunnable(view, successInfo, view, panel))
                        view.invalidate()
                    }
                }
            }
        }
    }
}
