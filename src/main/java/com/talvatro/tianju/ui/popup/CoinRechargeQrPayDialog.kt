/*
 * Shows a bottom sheet for paying a recharge by QR code. It displays the channel's title, hint and
 * logo, the amount, and a 15-minute countdown. onCreate fills the views, renders the payment URL
 * into a bitmap and posts the countdown runnable. The runnable reposts itself every second and
 * closes the sheet when time runs out. While attached, the sheet observes the view model's
 * recharge result and closes itself on success. onDismiss removes any pending tick before calling
 * the dismiss callback.
 */
package com.talvatro.tianju.ui.popup

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talvatro.tianju.R
import app.cover.AppUtils
import app.http.ListUtils
import app.qrcode.QrCodeUtils
import app.util.ScreenUtils
import app.callbacks2.CoinFlowViewModel
import java.util.Locale

class CoinRechargeQrPayDialog(
    val activity: AppCompatActivity,
    val payUrl: String,
    val amount: Double,
    val cashType: String,
    val channelGroupName: String,
    channelGroupIconUrl: String,
    val channelGroupType: String,
    val rechargeViewModel: CoinFlowViewModel
) : NavigationBarBottomPopupView(activity) {
    /**
     * Bound to the main looper, so every countdown tick runs on the UI thread, where tvCountdown
     * may be updated.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Remaining time in milliseconds; 900000 is 15 minutes, shown as 0:15:00, and each tick
     * subtracts 1000.
     */
    private var countdownMillis = 900000L

    var qrBitmap: Bitmap? = null
    var onDismissCallback: (() -> Unit)? = null
    var onPaymentCompleted: (() -> Unit)? = null
    override fun getImplLayoutId(): Int = R.layout.dialog_coin_recharge_qr_pay

    override fun onCreate() {
        val functionTitle = when {
            // Alipay and WeChat channels, as ListUtils detects them, get fixed titles; any other
            // channel uses its group name, or the generic recharge caption when that name is
            // blank.
            ListUtils.isAlipay(channelGroupType) -> context.getString(R.string.caption_dido_pay_qr_name)
            ListUtils.isWechatPay(channelGroupType) -> context.getString(R.string.caption_wechat_pay_qr_name)
            channelGroupName.isBlank() -> context.getString(R.string.caption_recharge)
            else -> channelGroupName
        }
        tvTitle.text = functionTitle
        tvScanHint.text = context.getString(
            when {
                // Every channel that is not WeChat, not only Alipay, gets the Alipay hint text.
                ListUtils.isAlipay(channelGroupType) -> R.string.caption_aliapay_pay_qr_desc
                ListUtils.isWechatPay(channelGroupType) -> R.string.caption_wechat_pay_qr_desc
                else -> R.string.caption_aliapay_pay_qr_desc
            }
        )
        ivPayIcon.setImageResource(
            when {
                // Only Alipay gets its own logo; every other channel shows the WeChat logo.
                ListUtils.isAlipay(channelGroupType) -> R.drawable.aliapay_logo
                else -> R.drawable.wxpay_logo
            }
        )
        // The trimmed cashType is the symbol, and the default money symbol is used when it is
        // blank.
        tvPriceSymbol.text = cashType.trim().ifBlank { context.getString(R.string.coin_recharge_money_symbol) }
        // For example, 12.5 is shown as "12.50", with the decimal separator of the default locale.
        tvPriceAmount.text = String.format(Locale.getDefault(), "%.2f", amount)
        // Draws the starting time at once, before the first tick is posted.
        updateCountdown()

        // The QR side is 172 dp converted to pixels.
        val size = ScreenUtils.dp2px(168.0f + 4.0f)
        val payUrlValue = payUrl
        val bitmap =
            if (payUrlValue.isBlank() || size <= 0) null else try {
                QrCodeUtils.createQrBitmap(size, payUrlValue)
            } catch (e: Exception) {
                null
            }
        qrBitmap = bitmap
        if (bitmap != null) {
            ivQrCode.setImageBitmap(bitmap)
        } else {
            AppUtils.showToast(context.getString(R.string.coin_recharge_qr_empty))
        }
        // Resetting before posting makes every onCreate start a full 15-minute count.
        countdownMillis = 900000L
        mainHandler.post(countdownTask)
        ivDismiss.setOnClickListener {
            dismiss()
        }
        btnCancel.setOnClickListener {
            dismiss()
        }
        btnConfirm.setOnClickListener {
            // Confirm only invokes the callback; the sheet stays open until a successful result or
            // a dismiss.
            onPaymentCompleted?.invoke()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Uses the popup as lifecycle owner and ignores null results. A blank message becomes the
        // fail caption. Success shows a toast and closes the sheet, while failure only shows the
        // toast.
        rechargeViewModel.rechargeResult.observe(this) { data ->
            val latestData = data ?: return@observe
            val message = latestData.message.trim().ifBlank { activity.getString(R.string.caption_fail) }
            if (latestData.status) {
                AppUtils.showToast(message)
                dismiss()
            } else {
                AppUtils.showToast(message)
            }
        }
    }

    private val countdownTask = object : Runnable {
        override fun run() {
            // Shows the value before subtracting. Traced from 1000 ms: the tick shows 0:00:01 and
            // drops to 0, the next shows 0:00:00 and then dismisses.
            updateCountdown()
            if (countdownMillis > 0L) {
                countdownMillis -= 1000L
                mainHandler.postDelayed(this, 1000L)
            } else {
                dismiss()
            }
        }
    }

    fun updateCountdown() {
        // Negative values are held at 0. For example, 900000 ms gives 900 s, which is 0 h, 15 m
        // and 0 s, shown as "0:15:00".
        val totalSeconds = (countdownMillis / 1000L).coerceAtLeast(0L)
        val hours = totalSeconds / 3600L
        val minutes = totalSeconds % 3600L / 60L
        val seconds = totalSeconds % 60L
        tvCountdown.text = context.getString(
            R.string.coin_recharge_qr_countdown,
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        )
    }

    override fun onDismiss() {
        // Removing the runnable first keeps a pending tick from running or reposting after the
        // sheet is gone.
        mainHandler.removeCallbacks(countdownTask)
        super.onDismiss()
        onDismissCallback?.invoke()
    }

    /**
     * Each view is looked up on its first use, which happens in onCreate.
     */
    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val tvScanHint by lazy { findViewById<TextView>(R.id.tv_qr_scan_hint) }
    private val ivPayIcon by lazy { findViewById<ImageView>(R.id.iv_pay_icon) }
    private val tvPriceSymbol by lazy { findViewById<TextView>(R.id.tv_price_symbol) }
    private val tvPriceAmount by lazy { findViewById<TextView>(R.id.tv_price_amount) }
    private val ivQrCode by lazy { findViewById<ImageView>(R.id.iv_qr_code) }
    private val tvCountdown by lazy { findViewById<TextView>(R.id.tv_qr_countdown) }
    private val btnCancel by lazy { findViewById<TextView>(R.id.btn_cancel) }
    private val btnConfirm by lazy { findViewById<TextView>(R.id.btn_confirm) }
    private val ivDismiss by lazy { findViewById<ImageView>(R.id.iv_qr_dismiss) }
}
