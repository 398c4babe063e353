/*
 * Shows a centered popup whose text is formatted with count. Confirm calls onConfirm and then
 * dismisses; cancel only dismisses.
 */
package com.talvatro.tianju.ui.popup

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

class EpisodeBatchDownloadConfirmPopup(
    context: AppCompatActivity,
    private val count: Int,
    val onConfirm: () -> Unit,
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_batch_download_confirm

    @SuppressLint("StringFormatInvalid")
    override fun onCreate() {
        // The count is passed as the format argument of the string resource.
        findViewById<TextView>(R.id.btnConfirm).text = context.getString(R.string.episode_disk_space_confirm_title, count)

        // Cancel
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }

        // Confirm
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // This runs before dismiss, while the popup is still showing.
            onConfirm()
            dismiss()
        }
    }

}
