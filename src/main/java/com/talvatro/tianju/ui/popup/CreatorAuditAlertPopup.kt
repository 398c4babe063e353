/*
 * Centered alert showing one of two states from a CreatorAlertBean: rejected when auditStatus is
 * 2, approved for any other value. isRejected is computed once at construction, and p() uses it to
 * choose the icon, the title, the content text and color, and the action button's text and
 * background. The action button and the close icon get listeners built from this popup with index
 * 0 and 1. q() runs onDismissCallback before super.q().
 */
package com.talvatro.tianju.ui.popup

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CreatorAlertBean
import com.lxj.xpopup.core.CenterPopupView

/**
 * Creator audit alert (rejected/approved) popup
 *
 * Skenario penggunaan:
 * - Tampilkan berdasarkan status: auditStatus==2 maka gagal, selain itu sudah lulus
 *
 * Fitur:
 * - Center popup
 * - Cerminkan status audit, alasan gagal/prompt lulus dan satu tombol aksi
 *
 * @param activity Instance Activity terkait
 * @param alert Respons informasi peringatan
 * @param onModify Callback setelah konfirmasi
 */
class CreatorAuditAlertPopup(
    private val activity: AppCompatActivity,
    val alert: CreatorAlertBean,
    val onModify: () -> Unit
) : CenterPopupView(activity) {

    /**
     * Null by default, and callers may assign it after construction. It runs from q() only if it
     * is set by then.
     */
    var onDismissCallback: (() -> Unit)? = null

    /**
     * Fixed at construction, so later changes to alert.auditStatus do not change the display.
     * Statuses 0, 1 and 3 all count as approved.
     */
    val isRejected: Boolean = alert.auditStatus == 2

    override fun getImplLayoutId(): Int = R.layout.popup_creator_audit_alert

    override fun onCreate() {
        val icon = findViewById<ImageView>(R.id.iv_icon)
        icon.setImageResource(
            if (isRejected) R.mipmap.ic_creator_alert_rejected
            else R.mipmap.ic_creator_alert_approved
        )

        val title = activity.getString(
            if (isRejected) R.string.creator_audit_alert_rejected_title
            else R.string.creator_audit_alert_approved_title
        )
        findViewById<TextView>(R.id.tv_title).text = title

        // Konten: jika gagal, digabungkan dengan alasan; jika lulus, teks tetap
        val content = if (isRejected) {
            // Null content becomes empty, and a blank reason yields empty content instead of the
            // format with no reason.
            val reason = alert.content.orEmpty()
            if (reason.isNotBlank()) {
                activity.getString(R.string.creator_audit_alert_rejected_content_format, reason)
            } else ""
        } else {
            activity.getString(R.string.creator_audit_alert_approved_content)
        }

        findViewById<TextView>(R.id.tv_content).apply {
            text = content
            // The view is hidden only when the final text is blank, as with a rejected alert that
            // carries no reason.
            visibility = if (content.isNotBlank()) VISIBLE else GONE
            setTextColor(
                ContextCompat.getColor(
                    activity,
                    if (isRejected) R.color.vc_error else R.color.vc_success
                )
            )
        }

        findViewById<TextView>(R.id.btn_modify).apply {
            setText(
                if (isRejected) R.string.creator_audit_alert_rejected_btn
                else R.string.creator_audit_alert_approved_btn
            )
            setBackgroundResource(
                if (isRejected) R.drawable.shape_creator_alert_btn_rejected
                else R.drawable.shape_creator_alert_btn_approved
            )
            // Inside apply, plain this is the TextView, so the popup is named explicitly. Index 0
            // marks the action button and 1 the close icon.
            setOnClickListener { dismiss(); if (isRejected) onModify() }
        }

        findViewById<ImageView>(R.id.iv_close)
            .setOnClickListener { dismiss() }
    }

    override fun onDismiss() {
        onDismissCallback?.invoke()
        super.onDismiss()
    }
}
