/*
 * Coin recharge screen wiring: initViews binds the back, orders and pay buttons and puts the
 * packages in a three-column grid, and initData observes the packages, the order status and the
 * user profile, then requests the packages and refreshes the profile. Selecting a package in the
 * adapter drives whether pay is enabled. payDialog is one piece of state, reachable under two
 * names.
 */
package com.talvatro.tianju.ui.activity

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import R.MultiListener
import adapter.ItemAdapter
import app.callbacks2.CoinFlowViewModel
import app.callbacks2.ResultDispatchLambda
import app.callbacks2.SimpleRequestLambda
import app.callbacks2.UserViewModel
import app.cover.AppUtils
import app.databinding.ActivityCoinRechargeBinding
import app.series.ui.CoinPackageAdapter
import app.ui.callbacks.ClickHandler
import app.ui.callbacks.CoinRechargeClickListener
import app.ui.callbacks.CoinRechargeLambda
import app.viewmodel.RecordViewModel
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.popup.CoinRechargePayDialog
import request.RequestHelper

/**
 * The coin recharge screen: the wallet balance, the coin packages to choose from and a pay button
 * that opens the payment dialog for the chosen package, which starts the order.
 */
class CoinRechargeActivity : BaseActivity() {

    lateinit var binding: ActivityCoinRechargeBinding

    /** The open payment dialog; null while none is open. */
    var payDialog: CoinRechargePayDialog? = null
    /**
     * Alias of payDialog: reading or writing either touches the same field.
     */
    var pendingPayment: CoinRechargePayDialog?
        get() = payDialog
        set(value) {
            payDialog = value
        }

    /** The coin packages, orders and order polling. */
    val coinOrderViewModel = CoinFlowViewModel()
    val walletViewModelLazy: Lazy<UserViewModel> = lazy { UserViewModel() }

    /**
     * The JvmName keeps this getter from clashing on the JVM with the getViewModel() function
     * below.
     */
    @get:JvmName("recordViewModelLazy")
    val viewModel: Lazy<RecordViewModel> = lazy { RecordViewModel() }
    /**
     * The same lazy holder as viewModel.
     */
    val recordViewModel: Lazy<RecordViewModel> get() = viewModel

    /**
     * Renamed for the same reason, so it does not clash with getCoinAdapter().
     */
    @get:JvmName("coinAdapterField")
    val coinAdapter = CoinPackageAdapter(2131493040, null)
    val adapter: CoinPackageAdapter get() = coinAdapter
    val rechargeAdapter: CoinPackageAdapter get() = coinAdapter

    fun getCoinAdapter(): CoinPackageAdapter = coinAdapter

    fun getViewModel(): CoinFlowViewModel = coinOrderViewModel

    override fun createContentView(): View {
        setupEdgeToEdge()
        binding = ActivityCoinRechargeBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, MultiListener(this, 7))
        // Asks for an insets pass now, so the listener just attached is applied without waiting
        // for another layout.
        ViewCompat.requestApplyInsets(binding.root)
        binding.ivBack.setOnClickListener(CoinRechargeClickListener(this, 0))
        binding.tvOrders.setOnClickListener(CoinRechargeClickListener(this, 1))
        binding.btnPay.setOnClickListener(CoinRechargeClickListener(this, 2))
        binding.rvRecharge.layoutManager = GridLayoutManager(this, 3)
        binding.rvRecharge.adapter = coinAdapter
        val select = ClickHandler(this, 1)
        coinAdapter.setOnItemClickListener { a, v, position -> select(a as ItemAdapter, v, position) }
        // Sets the button from the adapter's state before any package arrives.
        updatePayButton()
    }

    override fun initData() {
        coinOrderViewModel.coinPackages.observe(this) { packages -> CoinRechargeLambda(this, 2)(packages) }
        // The outcome of a paid order that the pay dialog started (CoinRechargeLambda 5 follows it).
        coinOrderViewModel.orderStatus.observe(this) { order -> if (order != null) CoinRechargeLambda(this, 4)(order) }
        // Null profiles are skipped.
        walletViewModelLazy.value.userResult.observe(this) { user: UserInfoBean? ->
            if (user != null) CoinRechargeLambda(this, 1)(user)
        }
        // Loads the coin packages: the result is dispatched into coinOrderViewModel, and a failure
        // message is shown as a toast.
        RequestHelper.launchRequest(
            coinOrderViewModel,
            SimpleRequestLambda(),
            ResultDispatchLambda(coinOrderViewModel, 1),
            { message: String -> AppUtils.showToast(message) },
        )
        // Refreshes the profile that the observer above applies.
        UserViewModel.onCompleteRefresh(walletViewModelLazy.value)
    }

    /** The pay button is enabled while a package is selected. */
    fun updatePayButton() {
        // getOrNull covers an unset or stale index: with 6 packages, a selectedPosition of -1 or 6
        // gives null, so pay is disabled.
        binding.btnPay.isEnabled = coinAdapter.data.getOrNull(coinAdapter.selectedPosition) != null
    }

    fun reloadSelection() = updatePayButton()

    fun updateRechargeState() = updatePayButton()

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
