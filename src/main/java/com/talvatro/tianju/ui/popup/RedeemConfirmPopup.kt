/*
 * Centered confirmation popup that shows the queried series through AdapterBinder and offers
 * cancel and confirm buttons; cancel only dismisses.
 */
package com.talvatro.tianju.ui.popup

import androidx.appcompat.app.AppCompatActivity
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.lxj.xpopup.core.CenterPopupView
import w2.AdapterBinder

class RedeemConfirmPopup(
    private val activity : AppCompatActivity,
    private val seriesInfo: CdKeyQueryBean,
    val onConfirm: () -> Unit
): CenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_redeem_confirm
    }

    override fun onCreate() {
        AdapterBinder.bind(activity, findViewById(R.id.unlockSeriesItem), seriesInfo)
        findViewById<SuperTextView>(R.id.cancelBtn)
            .setOnClickListener { dismiss() }
        findViewById<SuperTextView>(R.id.confirmBtn)
            .setOnClickListener {
                // onConfirm runs before dismiss, so the caller's action starts while the popup is
                // still showing; the cancel path never calls it.
                onConfirm()
                dismiss()
            }
    }
}
