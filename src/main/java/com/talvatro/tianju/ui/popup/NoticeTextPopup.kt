/*
 * Centered notice popup whose content is rendered from HTML with tappable links. The confirm
 * button runs onConfirm and then dismisses, and onDismissCallback runs on dismissal before the
 * base handling.
 */
package com.talvatro.tianju.ui.popup

import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.PopupBean
import com.lxj.xpopup.core.CenterPopupView

class NoticeTextPopup(
    private val activity: AppCompatActivity,
    private val popup: PopupBean,
    val onConfirm: () -> Unit,
) : CenterPopupView(activity) {
    var onDismissCallback: (() -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_notice_text
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.title).setText(activity.getString(R.string.str_notice))
        val content: TextView = findViewById(R.id.content)
        // A null content becomes empty, and blank text is shown as an empty string without HTML
        // parsing.
        val contentText = popup.content.orEmpty()
        content.text = if (contentText.isBlank()) {
            ""
        } else {
            // Falls back to the raw text when it can't be parsed as HTML
            try { HtmlCompat.fromHtml(contentText, HtmlCompat.FROM_HTML_MODE_COMPACT) } catch (e : Exception){ contentText }
        }
        // LinkMovementMethod lets links in the parsed HTML respond to taps.
        content.movementMethod = LinkMovementMethod.getInstance()
        //押下按钮
        findViewById<SuperTextView>(R.id.confirmBtn)
            .setOnClickListener {
                // onConfirm runs before dismiss, so the callback order is onConfirm and then
                // onDismissCallback.
                onConfirm()
                dismiss()
            }
    }

    override fun onDismiss() {
        onDismissCallback?.invoke()
        super.onDismiss()
    }
}
