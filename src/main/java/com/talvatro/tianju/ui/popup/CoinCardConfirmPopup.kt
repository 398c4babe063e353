/*
 * Bottom popup that confirms a coin purchase. It shows the formatted user balance, the coin amount
 * and the balance after adding that amount. Three buttons go to CoinCardConfirmClickListener with
 * indices 0 to 2. onClosed runs after every dismissal, and the bottom bar's padding follows the
 * window insets.
 */
package com.talvatro.tianju.ui.popup

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.format.BalanceFormatter
import app.player.DispatchLambda
import app.ui.inset.InsetsPaddingListener
import app.ui.callback.CoinCardConfirmClickListener
import app.ui.callbacks.ViewModelFactoryLambda
import androidx.core.view.ViewCompat
import com.talvatro.tianju.network.bean.UserInfoBean
import java.math.BigDecimal
import java.math.BigInteger

class CoinCardConfirmPopup(
    activity: AppCompatActivity,
    private val user: UserInfoBean,
    private val coinAmount: BigDecimal,
    onConfirm: DispatchLambda,
    onClosed: ViewModelFactoryLambda,
) : NavigationBarBottomPopupView(activity) {

    val onConfirm: () -> Unit = { onConfirm() }
    val onClosed: () -> Unit = { onClosed() }

    override fun onCreate() {
        findViewById<TextView>(2131297560).text = BalanceFormatter.format(user)
        // Zero is replaced by a plain scale-0 zero so it prints "0". Other values drop trailing
        // zeros and print without an exponent, so 5.50 becomes "5.5" and 100 stays "100".
        val amountText = (if (coinAmount.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else coinAmount.stripTrailingZeros())
            .toPlainString()
        findViewById<TextView>(2131297602).text = context.getString(2131886194, amountText)
        // A null, blank or non-numeric balance counts as zero. With "12.50" and an amount of 7.5,
        // the total 20.00 prints as "20".
        val balance = user.coinsBalance?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val total = balance.add(coinAmount)
        val totalText = (if (total.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else total.stripTrailingZeros())
            .toPlainString()
        findViewById<TextView>(2131297588).text = context.getString(2131886196, totalText)

        findViewById<View>(2131296393).setOnClickListener(CoinCardConfirmClickListener(this, 0))
        findViewById<View>(2131296409).setOnClickListener(CoinCardConfirmClickListener(this, 1))
        findViewById<View>(2131296396).setOnClickListener(CoinCardConfirmClickListener(this, 2))
        /**
         * 适配底部安全区
         */
        val bottomBar = findViewById<View>(2131297376)
        // This padding is read before the insets listener is installed, so the listener gets the
        // layout's own bottom padding.
        val paddingBottom = bottomBar.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(popupImplView, InsetsPaddingListener(paddingBottom, 29, bottomBar))
        // Requests an insets pass right away, so the listener runs without waiting for the next
        // dispatch.
        ViewCompat.requestApplyInsets(popupImplView)
    }

    override fun onDismiss() {
        super.onDismiss()
        onClosed()
    }

    var isConfirming: Boolean = false

    override fun getImplLayoutId() = 2131493244
}
