/*
 * Centered confirmation dialog whose wording depends on isPinned: an already pinned comment gets
 * the pin-off title and subtitle, otherwise the pin-confirm pair. p() sets both texts and gives
 * Cancel and Confirm listeners built from this dialog and index 0 or 1. q() invokes onClosed after
 * super.q() returns, and onConfirm is not invoked within this class.
 */
package com.talvatro.tianju.ui.popup

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView
import app.ui.callback.CommentPinConfirmClickListener

/**
 * Comment pin confirmation Dialog
 *
 * Features:
 * - Display pin status title and subtitle
 * - Cancel and Confirm buttons
 * - Based on CenterPopupView
 *
 * @param activity Associated Activity instance
 * @param isPinned Whether currently pinned
 * @param onConfirm Confirmation callback
 * @param onClosed Callback function for popup closing
 */
class CommentPinConfirmDialog(
    activity: AppCompatActivity,
    val isPinned: Boolean,
    val onConfirm: () -> Unit,
    val onClosed: () -> Any?
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_comment_pin_confirm
    }

    override fun onCreate() {
        // Set title and subtitle
        val tvTitle = findViewById<TextView>(R.id.tv_title)

        // Title and subtitle test the same flag, so the two lines always describe the same action.
        tvTitle.setText(
            if (isPinned) R.string.creator_comment_pin_off_title
            else R.string.creator_comment_pin_confirm_title
        )

        findViewById<TextView>(R.id.tv_subtitle).setText(
            if (isPinned) R.string.creator_comment_pin_off_subtitle
            else R.string.creator_comment_pin_confirm_subtitle
        )

        // Cancel
        val btnCancel = findViewById<TextView>(R.id.btn_cancel)
        btnCancel.setOnClickListener(CommentPinConfirmClickListener(0, this))

        // Confirm
        val btnConfirm = findViewById<TextView>(R.id.btn_confirm)
        // Confirm is index 1 and Cancel index 0, and the shared listener type distinguishes the
        // buttons only by this number.
        btnConfirm.setOnClickListener(CommentPinConfirmClickListener(1, this))
    }

    override fun onDismiss() {
        super.onDismiss()
        onClosed.invoke()
    }
}
