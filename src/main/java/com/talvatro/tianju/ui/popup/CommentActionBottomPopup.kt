/*
 * Bottom sheet of actions on one comment. It offers a pin switch that only the owning creator
 * sees, an entry that passes the comment to the caller's callback, and an entry that asks the view
 * model to delete it. The popup does not send pin changes itself; it reports the requested state
 * through onPinChanged.
 */
package com.talvatro.tianju.ui.popup

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.view.CommentPinSwitch
import app.cover.AppUtils
import app.callbacks2.ContentViewModel

class CommentActionBottomPopup(
    val activity: AppCompatActivity,
    val comment: CommentListBean,
    val creatorUserId: String,
    onCallback: ((CommentListBean) -> Unit)?,
    onPinChanged: (CommentListBean, Boolean) -> Unit
) : NavigationBarBottomPopupView(activity) {
    /**
     * The view model is created only when the delete entry is first tapped.
     */
    private val requestModel by lazy { ContentViewModel() }
    private val pinnedFlag = onCallback
    private val pinChangedFlag = onPinChanged
    lateinit var pinSwitch: CommentPinSwitch
    lateinit var  pinRow: View
    /** Hears that the comment was deleted, once the server has removed it. */
    var onDeleted: ((CommentListBean) -> Unit)? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_comment_action
    override fun onCreate() {
        pinSwitch = findViewById(R.id.switch_pin)
        pinRow = findViewById(R.id.layout_pin)
        pinRow.visibility = if (isPinAllowed()) View.VISIBLE else View.GONE
        // isPinned returns an Int, and only 1 counts as pinned.
        pinSwitch.isChecked = (comment.isPinned == 1)

        pinSwitch.setOnClickListener {
            updatePinState()
        }
        pinRow.setOnClickListener {
            updatePinState()
        }
        findViewById<View>(R.id.layout_dislike).setOnClickListener {
            dismiss()
            // The sheet is dismissed before the optional callback runs; a null callback does
            // nothing.
            pinnedFlag?.invoke(comment)
        }
        findViewById<View>(R.id.layout_report).setOnClickListener {
            dismiss()
            requestModel.deleteResult.observeForever { onDeleted?.invoke(comment) }
            requestModel.deleteComment(comment.commentId)
        }
    }

    // Pinning is only offered to the creator the comment list belongs to.
    fun isPinAllowed(): Boolean {
        // A missing preference is read as an empty string, which makes pinning unavailable.
        val sessionUserId = AppUtils.getStringPref("useId") ?: ""
        return sessionUserId.isNotBlank() && creatorUserId.isNotBlank() &&
                sessionUserId == creatorUserId
    }

    private fun updatePinState() {
        // The target state comes from the comment's isPinned value, not from the switch's current
        // checked state.
        val targetPinned = !(comment.isPinned == 1)
        pinSwitch.isChecked = targetPinned
        pinChangedFlag.invoke(comment, targetPinned)
    }
}
