/*
 * Centered confirmation popup for clearing all search history. Cancel only dismisses, while delete
 * runs onConfirm and then dismisses, so the caller's clearing starts before the popup closes.
 */
package com.talvatro.tianju.ui.popup

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

class SearchClearAllHistoryPopup(
    context: AppCompatActivity,
    val onConfirm: () -> Unit
) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.dialog_search_clear_all

    override fun onCreate() {
        findViewById<TextView>(R.id.cancelText)
            .setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.deleteBtn)
            .setOnClickListener {
                onConfirm()
                dismiss()
            }
    }
}
