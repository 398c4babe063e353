package com.talvatro.tianju.ui.popup

import adapter.SwitchClickListener
import app.home.PopupClickListener

import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.talvatro.tianju.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * Centre popup confirming a coin reward. The rewardCoins value is formatted into the content text.
 */
class SeriesRewardConfirmDialog(
    activity: AppCompatActivity,
    private val rewardCoins: Long,
    val onConfirm: () -> Unit,
    private val onClosed: () -> Any?
) : CenterPopupView(activity) {

    private var confirmed = false

    override fun getImplLayoutId(): Int = 2131493251

    override fun onCreate() {
        findViewById<TextView>(R.id.tvTitle).setText(2131887328)
        findViewById<TextView>(R.id.tvContent).text =
            context.getString(2131887326, rewardCoins)
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(
            PopupClickListener(this, 14)
        )

        val tvConfirm = findViewById<TextView>(R.id.tvConfirm)
        tvConfirm.setText(2131887327)
        tvConfirm.setOnClickListener(
            SwitchClickListener(12, this, tvConfirm)
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        // onClosed runs after super.q() every time q() is called, with no check on which button
        // was tapped.
        onClosed.invoke()
    }
}
