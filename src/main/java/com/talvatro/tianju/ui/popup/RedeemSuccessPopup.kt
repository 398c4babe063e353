/*
 * Centered popup on the redeem-success layout; its only action, the OK button, dismisses it.
 */
package com.talvatro.tianju.ui.popup

import androidx.appcompat.app.AppCompatActivity
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

class RedeemSuccessPopup(
    val activity : AppCompatActivity,
    val seriesId: Long
): CenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_redeem_success
    }

    override fun onCreate() {
        findViewById<SuperTextView>(R.id.okBtn)
            .setOnClickListener { dismiss() }
    }
}
