package com.talvatro.tianju.ui.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.talvatro.tianju.R

/**
 * A question with cancel and OK: OK runs onConfirm, then closes; cancel only closes. A null
 * content hides its line.
 */
class ConfirmDialog(
    context: Context,
    private val title: String,
    private val content: String?,
    private val onConfirm: () -> Unit,
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.dialog_confirm

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_confirm_title).text = title
        val contentView = findViewById<TextView>(R.id.tv_confirm_content)
        contentView.text = content
        contentView.visibility = if (content == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_confirm_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm_ok).setOnClickListener {
            onConfirm()
            dismiss()
        }
    }
}
