/*
 * A centered confirmation popup that fills four text views from string resources and routes taps
 * on two of them to AccountDeleteClickListener, which receives this dialog and an index of 0 or 1.
 */
package com.talvatro.tianju.ui.popup

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.player.ActionRunner
import app.ui.callback.AccountDeleteClickListener
import com.lxj.xpopup.core.CenterPopupView

class AccountDeleteConfirmDialog(
    activity: AppCompatActivity,
    onConfirm: ActionRunner,
) : CenterPopupView(activity) {

    /**
     * Wraps the constructor's ActionRunner in a no-argument lambda; invoking it calls that runner.
     */
    val onConfirm: () -> Unit = { onConfirm() }

    override fun onCreate() {
        findViewById<TextView>(2131297865).setText(2131886929)
        findViewById<TextView>(2131297732).setText(2131886928)
        findViewById<TextView>(2131296391).setText(2131886926)
        findViewById<TextView>(2131296398).run {
            setText(2131886927)
            setOnClickListener(AccountDeleteClickListener(this@AccountDeleteConfirmDialog, 0))
        }
        findViewById<TextView>(2131296391).setOnClickListener(AccountDeleteClickListener(this, 1))
    }

    override fun getImplLayoutId(): Int = 2131493249

}
