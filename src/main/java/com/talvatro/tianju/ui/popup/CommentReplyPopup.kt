/*
 * Bottom popup that collects a reply to one comment and submits it through a ContentViewModel. p()
 * binds the field and Send button, fills the field's prefix from the nickname, and registers text,
 * prefix-removal, click, loading and result listeners. A Send tap goes through onSendClick, which
 * checks isSubmitting, the body and the trimmed comment ID before calling replyComment.
 * updateSendButton enables Send only while there is body text and no request pending, and q()
 * drops the result observers before super.q().
 */
package com.talvatro.tianju.ui.popup

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.talvatro.tianju.network.param.ReplyCommentParam
import com.talvatro.tianju.ui.view.CommentReplyEditText
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.ui.input.TextChangeWatcher
import app.util.CommonUtils
import app.home.ActionLambda
import app.home.ClickHandler
import app.home.ObserverWrapper
import app.cover.AppUtils
import app.ui.callbacks.MultiActionLambda
import app.ui.callbacks.ActivityViewRunnable
import app.callbacks2.ContentViewModel

/**
 * Komentar Balas Popup
 *
 * Fitur:
 * - Popup dari bawah
 * - Input komentar balas (mendukung label balas awalan) dan tombol Kirim
 */
class CommentReplyPopup(
    val activity: AppCompatActivity,
    private val commentId: String,
    private val replyNickname: String,
    val onReplySuccess: () -> Any?
) : NavigationBarBottomPopupView(activity) {

    companion object {
        /**
         * Klik tombol Kirim: validasi isi dan ID komentar, lalu kirim balasan
         */
        @JvmStatic
        fun onSendClick(popup: CommentReplyPopup, view: View) {
            // While a request is pending, a second tap sends nothing and only reaches the tracking
            // call at the end.
            if (!popup.isSubmitting) {
                val replyBody = popup.etReply.getReplyBody()
                if (replyBody.isBlank()) {
                    AppUtils.showToast(popup.activity.getString(R.string.creator_comment_reply_empty))
                } else {
                    // The trimmed ID is what gets sent, and an ID of only spaces trims to empty
                    // and shows the invalid-reply toast instead.
                    val targetId = popup.commentId.trim()
                    if (targetId.isNotEmpty()) {
                        // The flag is set before updateSendButton so the button redraws as
                        // disabled for the pending request.
                        popup.isSubmitting = true
                        popup.updateSendButton()
                        popup.seriesRequestModel.replyComment(ReplyCommentParam(replyBody, targetId))
                    } else {
                        AppUtils.showToast(popup.activity.getString(R.string.creator_comment_reply_invalid))
                    }
                }
            }
            // Tracking sits outside every branch, so it runs for ignored and rejected taps too.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private val seriesRequestModel: ContentViewModel by lazy { ContentViewModel() }
    lateinit var etReply: CommentReplyEditText
    lateinit var btnSend: TextView
    var isSubmitting = false

    override fun getImplLayoutId() = R.layout.popup_comment_reply

    override fun onCreate() {
        etReply = findViewById(R.id.et_reply)
        btnSend = findViewById(R.id.btn_send)

        // Label awalan balasan
        val displayName = replyNickname.ifBlank { "\u2014" }
        val prefix = activity.getString(R.string.creator_comment_reply_placeholder, displayName)
        etReply.setReplyPrefix(prefix)

        // Deteksi input
        etReply.addTextChangedListener(TextChangeWatcher(
            this,
            6
        ))

        // Callback penghapusan awalan
        etReply.setOnReplyPrefixRemoved(ActionLambda(
            this, 6
        ))

        // Klik tombol Kirim
        btnSend.setOnClickListener(ClickHandler(this, 2))

        // Status loading
        with(CommonUtils) { seriesRequestModel.LoadStatusLayout(
            this@CommentReplyPopup,
            activity
        ) }

        // observasi hasil membalas
        // replyComment posts the reply to noticeLiveData and a failure message to signalLiveData.
        val replyResult = MultiActionLambda(this, 9)
        seriesRequestModel.noticeLiveData.observe(
            this,
            ObserverWrapper(21) { _: Any? -> replyResult(true) }
        )
        seriesRequestModel.signalLiveData.observe(this, ObserverWrapper(21) { _: Any? -> replyResult(false) })

        // Posting through etReply queues this action on the view's message queue, so it runs after
        // p() has returned.
        etReply.post(ActivityViewRunnable(this, 24))
    }

    override fun onDismiss() {
        // Observers owned by this popup are removed before super.q(), so later reply results
        // no longer reach it.
        seriesRequestModel.noticeLiveData.removeObservers(this)
        seriesRequestModel.signalLiveData.removeObservers(this)
        super.onDismiss()
    }

    /**
     * Update status tombol kirim
     */
    fun updateSendButton() {
        // isNotEmpty lets a body of only spaces enable Send, but onSendClick then rejects it with
        // the empty-reply toast. Example: body "ok" while idle enables the button with the enabled
        // drawable, and the same body with isSubmitting true gives the disabled one.
        val hasContent = etReply.getReplyBody().isNotEmpty()
        val enabled = hasContent && !isSubmitting

        btnSend.isEnabled = enabled
        btnSend.setBackgroundResource(
            if (enabled) R.drawable.shape_comment_send_button_enabled
            else R.drawable.shape_comment_send_button_disabled
        )
    }
}
