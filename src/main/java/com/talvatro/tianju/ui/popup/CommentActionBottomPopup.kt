/*
 * Bottom sheet of actions on one comment. It offers a pin switch that only the owning creator
 * sees, an entry that passes the comment to the caller's callback, and an entry that asks the view
 * model to delete it. The pin switch and its row go through CommentActionClickListener: a confirm
 * dialog, then PinCommentAction sends the pin or unpin, and its result sets the switch and reports
 * the new state through onPinChanged.
 */
package com.talvatro.tianju.ui.popup

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CommentListBean
import com.talvatro.tianju.ui.view.CommentPinSwitch
import app.cover.AppUtils
import app.callbacks2.ContentViewModel
import app.ui.callback.CommentActionClickListener

class CommentActionBottomPopup(
    val activity: AppCompatActivity,
    val comment: CommentListBean,
    val creatorUserId: String,
    onCallback: ((CommentListBean) -> Unit)?,
    val onPinChanged: (CommentListBean, Boolean) -> Unit
) : NavigationBarBottomPopupView(activity) {
    /**
     * The view model is created only when the delete entry is first tapped or a pin is sent.
     */
    private val requestModel by lazy { ContentViewModel() }
    private val pinnedFlag = onCallback
    lateinit var pinSwitch: CommentPinSwitch
    lateinit var  pinRow: View
    /** Hears that the comment was deleted, once the server has removed it. */
    var onDeleted: ((CommentListBean) -> Unit)? = null
    /** The pin confirm dialog is up: further taps on the pin controls wait for it to close. */
    var confirmShowing = false
    /** A pin or unpin request is on its way; the pin controls stay off until it answers. */
    var pinRequesting = false

    override fun getImplLayoutId(): Int = R.layout.dialog_comment_action
    override fun onCreate() {
        pinSwitch = findViewById(R.id.switch_pin)
        pinRow = findViewById(R.id.layout_pin)
        pinRow.visibility = if (isPinAllowed()) View.VISIBLE else View.GONE
        // isPinned returns an Int, and only 1 counts as pinned.
        pinSwitch.isChecked = (comment.isPinned == 1)

        pinSwitch.setOnClickListener(CommentActionClickListener(this, 0))
        pinRow.setOnClickListener(CommentActionClickListener(this, 1))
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

    /** The sheet is up over a screen that is not closing. */
    fun isActive(): Boolean = isShow() && !activity.isFinishing

    /** A pin request may go out: the sheet is active and no other request is pending. */
    fun canSubmit(): Boolean = isActive() && !pinRequesting

    companion object {
        @JvmStatic
        fun getViewModel(popup: CommentActionBottomPopup): ContentViewModel = popup.requestModel
    }
}
