/*
 * A bottom popup for buying a series with gold coins. It shows the cover, the series title, the
 * price and the user's available coins, and its pay button does one of three things: it launches a
 * purchase request, it opens coin recharge, or, after an unlock, it dismisses the popup so
 * watching can start. The flag viewReady is set in onCreate and cleared in onDismiss, and it gates
 * every view update. The handler handlePayClick reads payRequested, startWatchingRequested,
 * payStatus and the coin comparison to pick exactly one branch.
 */
package com.talvatro.tianju.ui.popup

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.ui.callbacks.MultiActionLambda
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import request.RequestHelper
import app.cover.ImageLoader
import app.home.ObserverWrapper
import app.callbacks2.CommentCallback
import app.callbacks2.RequestScope
import app.callbacks2.SeriesPurchaseRequest
import app.callbacks2.ContentViewModel
import app.callbacks2.UserViewModel
import app.ui.callback.PayStatus
import app.ui.callback.SeriesGoldPayClickListener
import app.util.CommonUtils

import java.math.BigDecimal

class SeriesGoldPayDialog(
    private val activity: AppCompatActivity,
    val seriesId: String,
    val seriesTitle: String,
    private val seriesCoverUrl: String,
    private val goldPrice: String,
    private var availableCoins: String
) : NavigationBarBottomPopupView(activity) {

    /**
     * Created on first use. It is both observed in onAttachedToWindow and handed to the purchase
     * request in handlePayClick.
     */
    private val seriesRequestModel by lazy { ContentViewModel() }
    val userRequestModel by lazy { UserViewModel() }

    lateinit var containerLayout: ConstraintLayout
    private lateinit var ivDismiss: ImageView
    lateinit var ivCover: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvSeriesDesc: TextView
    lateinit var contentView: View
    lateinit var tvDiscount: TextView
    lateinit var tvPrice: TextView
    lateinit var tvAvailable: TextView
    lateinit var viewDivider: View
    lateinit var btnPay: TextView

    /**
     * Set just before the purchase request is launched. While it is true the pay button is
     * disabled and drawn in its pressed style, and further clicks are only tracked.
     */
    var payRequested = false
    /**
     * The lateinit views exist only after onCreate. This flag keeps updatePayButton and
     * updateAvailableCoins from touching them before then or after dismissal.
     */
    var viewReady = false
    /**
     * Once this is UNLOCK_SUCCESS, the button and coin text are frozen, and a pay click dismisses
     * the popup to start watching instead of paying.
     */
    var payStatus: PayStatus = PayStatus.CONFIRM

    var onDismissCallback: (() -> Unit)? = null
    var onStartWatching: (() -> Unit)? = null
    /**
     * Only handlePayClick sets this. onDismiss reads it to decide whether onStartWatching runs
     * after onDismissCallback.
     */
    var startWatchingRequested = false
        private set

    override fun getImplLayoutId(): Int = R.layout.popup_series_gold_pay

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The popup itself serves as the lifecycle owner for the banner observation, so the
        // observer is tied to this popup.
        with(CommonUtils) { seriesRequestModel.LoadStatusLayout(this@SeriesGoldPayDialog, activity) }

        seriesRequestModel.bannerLiveData.observe(this, ObserverWrapper(MultiActionLambda(this, 11), 0.toByte(), 0))
    }

    override fun onCreate() {
        containerLayout = requirePopupView(R.id.containerLayout)
        ivDismiss = requirePopupView(R.id.ivDismiss)
        ivCover = requirePopupView(R.id.ivCover)
        tvTitle = requirePopupView(R.id.tvTitle)
        tvSeriesDesc = requirePopupView(R.id.tvSeriesDesc)
        contentView = requirePopupView(R.id.contentView)
        val tvOriginalPrice = requirePopupView<TextView>(R.id.tvOriginalPrice)
        tvDiscount = requirePopupView(R.id.tvDiscount)
        tvPrice = requirePopupView(R.id.tvPrice)
        tvAvailable = requirePopupView(R.id.tvAvailable)
        viewDivider = requirePopupView(R.id.viewDivider)
        btnPay = requirePopupView(R.id.btnPay)

        // Must be set before the updatePayButton call below, which returns early while viewReady
        // is false.
        viewReady = true

        tvSeriesDesc.text = seriesTitle
        // The price and coin amounts are shown exactly as passed in, without parsing.
        tvPrice.text = context.getString(2131887301, goldPrice)
        tvAvailable.text = context.getString(2131887295, availableCoins)

        ImageLoader.loadImage(activity, ivCover, seriesCoverUrl, 8)

        updatePayButton()

        ivDismiss.setOnClickListener(SeriesGoldPayClickListener(this, 0))
        btnPay.setOnClickListener(SeriesGoldPayClickListener(this, 1))
    }

    override fun onDismiss() {
        super.onDismiss()
        viewReady = false
        // The dismiss callback always runs first; onStartWatching follows only when the dismissal
        // came from the unlocked pay button.
        onDismissCallback?.invoke()
        if (startWatchingRequested) {
            onStartWatching?.invoke()
        }
    }

    /**
     * Blank or unparsable amounts count as zero. For example, coins "abc" against price "30" gives
     * 0 >= 30, which is false. Comparison uses compareTo, so "10.0" and "10" count as equal.
     */
    private fun hasEnoughCoins(): Boolean {
        val available = availableCoins.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val needed = goldPrice.toBigDecimalOrNull() ?: BigDecimal.ZERO
        return available >= needed
    }

    /**
     * The text, start margin and background all follow whether the user has enough coins. The
     * enabled state and text colour follow payRequested instead.
     */
    fun updatePayButton() {
        if (!viewReady || payStatus == PayStatus.UNLOCK_SUCCESS) return
        val enough = hasEnoughCoins()

        tvTitle.setText(2131887308)

        if (enough) {
            btnPay.text = context.getString(2131887310, goldPrice)
        } else {
            btnPay.text = context.getString(2131887299)
        }

        val lp = btnPay.layoutParams as ConstraintLayout.LayoutParams
        // The margin differs between the two button texts; the layout params must be reassigned
        // for the change to take effect.
        lp.marginStart = if (enough)
            resources.getDimensionPixelSize(2131099853)
        else
            resources.getDimensionPixelSize(2131099881)
        btnPay.layoutParams = lp
        btnPay.isEnabled = !payRequested
        if (payRequested) {
            btnPay.setBackgroundResource(2131165512)
        } else {
            btnPay.setBackgroundResource(if (enough) 2131165511 else 2131165513)
        }
        btnPay.setTextColor(ContextCompat.getColor(
            context,
            if (payRequested) 2131035690 else 2131035689
        ))
    }

    fun updateAvailableCoins(coins: String) {
        // Stored even when the views are not ready, so a later hasEnoughCoins check or onCreate
        // uses the new amount.
        availableCoins = coins
        if (!viewReady || payStatus == PayStatus.UNLOCK_SUCCESS) return
        tvAvailable.text = context.getString(2131887295, coins)
        updatePayButton()
    }

    // Looks up a view of the popup layout and fails with its id when it is missing.
    fun <T : View> requirePopupView(id: Int): T {
        val view = findViewById<View>(id)
        checkNotNull(view) { "View $id not found in popup_series_gold_pay" }
        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    companion object {
        @JvmStatic
        fun handlePayClick(dialog: SeriesGoldPayDialog, view: View) {
            // Repeat taps after a purchase request or a start-watching dismissal do nothing beyond
            // tracking.
            if (dialog.payRequested || dialog.startWatchingRequested) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            if (dialog.payStatus == PayStatus.UNLOCK_SUCCESS) {
                dialog.startWatchingRequested = true
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            // With too few coins, only the recharge screen opens; no dialog state changes, so the
            // user can tap again after recharging.
            if (!dialog.hasEnoughCoins()) {
                dialog.activity.startActivity(
                    Intent(dialog.activity, CoinRechargeActivity::class.java)
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            // Set and redrawn before launching, so the button is disabled before any second tap
            // can reach this point.
            dialog.payRequested = true
            dialog.updatePayButton()
            val requestModel = dialog.seriesRequestModel
            val seriesId = dialog.seriesId
            RequestHelper.launchRequest(
                requestModel,
                SeriesPurchaseRequest(seriesId),
                CommentCallback(requestModel, 21),
                CommentCallback(requestModel, 22),
                RequestScope.Global
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
