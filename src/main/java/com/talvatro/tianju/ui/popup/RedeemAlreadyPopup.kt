/*
 * Centered popup on the already-redeemed layout. It binds the queried series into the
 * unlockSeriesItem view through AdapterBinder once in onCreate, and its OK button only dismisses.
 */
package com.talvatro.tianju.ui.popup

import androidx.appcompat.app.AppCompatActivity
import com.coorchice.library.SuperTextView
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CdKeyQueryBean
import com.lxj.xpopup.core.CenterPopupView
import w2.AdapterBinder

class RedeemAlreadyPopup(
    val activity : AppCompatActivity,
    val seriesInfo: CdKeyQueryBean,
): CenterPopupView(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_redeem_already
    }

    override fun onCreate() {
        AdapterBinder.bind(activity, findViewById(R.id.unlockSeriesItem), seriesInfo)
        findViewById<SuperTextView>(R.id.okBtn)
            .setOnClickListener { dismiss() }
    }
}
