/*
 * Shows a two-option dropdown where exactly one row is marked current, chosen by isReplyType. p()
 * reads that flag once to set each row's indicator and selected state, then gives each row a
 * listener built from this popup and a fixed index. q() invokes onClosed only after super.q()
 * returns.
 */
package com.talvatro.tianju.ui.popup

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.lxj.xpopup.impl.PartShadowPopupView
import app.ui.callback.CommentInboxTypeClickListener

/**
 * Comment Inbox Type Selection Popup
 *
 * Features:
 * - Dropdown style popup with two options
 * - Visual indicator showing currently selected option
 *
 * @param activity Associated Activity instance
 * @param isReplyType Whether the second option is currently selected
 * @param onSelected Callback function for type selection
 * @param onClosed Callback function for popup closing
 */
class CommentInboxTypePopup(
    activity: AppCompatActivity,
    val isReplyType: Boolean,
    val onSelected: (Int) -> Unit,
    val onClosed: () -> Unit
) : PartShadowPopupView(activity) {

    init {
        isShowUp = false
        attachPopupContainer = findViewById(R.id.attach_popup_container)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_comment_inbox_type
    }

    override fun onCreate() {
        // Selection indicator of each option
        val modeIcon = findViewById<View>(R.id.iv_mode_icon)
        val replyIcon = findViewById<View>(R.id.iv_reply_icon)

        // The two indicators are mutually exclusive: false shows only the first icon, true only
        // the second, and GONE lets the hidden one take no layout space.
        modeIcon.visibility = if (!isReplyType) View.VISIBLE else View.GONE
        replyIcon.visibility = if (isReplyType) View.VISIBLE else View.GONE

        // Set selected state
        val modeItem = findViewById<View>(R.id.ll_mode_item)
        val replyItem = findViewById<View>(R.id.ll_reply_item)

        modeItem.setSelected(!isReplyType)
        // The listeners tell the rows apart only by this index, so the first row must keep 0 and
        // the second 1.
        modeItem.setOnClickListener(CommentInboxTypeClickListener(this, 0))

        replyItem.setSelected(isReplyType)
        replyItem.setOnClickListener(CommentInboxTypeClickListener(this, 1))
    }

    override fun onDismiss() {
        super.onDismiss()
        onClosed.invoke()
    }
}
