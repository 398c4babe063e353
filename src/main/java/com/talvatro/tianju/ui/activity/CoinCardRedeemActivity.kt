package com.talvatro.tianju.ui.activity

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import R.MultiListener
import app.callbacks2.CoinCardRedeemViewModel
import app.callbacks2.CoinCardRedeemViewModel2
import app.callbacks2.UserViewModel
import app.cover.AppUtils
import app.databinding.ActivityCoinCardRedeemBinding
import app.series.ui.CoinFlowAdapter
import app.ui.callbacks.CoinCardRedeemCallback
import app.ui.callbacks.CoinCardRedeemClickListener
import app.ui.callbacks.EditorActionListener
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.ViewModelFactoryLambda
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.popup.CoinCardConfirmPopup

/**
 * The coin card redeem screen: the coin balance, a card number field with a redeem button and the
 * last four card redemptions. Redeeming first looks the card up; the confirm popup that shows its
 * amount then redeems it. CoinCardRedeemCallback applies each result to the screen.
 */
class CoinCardRedeemActivity : BaseActivity() {

    lateinit var binding: ActivityCoinCardRedeemBinding

    /** The last four redemptions. */
    val adapter = CoinFlowAdapter(false)

    /** The signed-in user, needed to confirm a card; null until the profile arrives. */
    var userInfo: UserInfoBean? = null

    /** True while a card query or redeem runs: the field and the redeem button are disabled. */
    var isSubmitting = false

    /** The confirm popup while it is open; it clears this when it closes. */
    var pendingRedeem: CoinCardConfirmPopup? = null
    var confirmPopup: CoinCardConfirmPopup?
        get() = pendingRedeem
        set(value) {
            pendingRedeem = value
        }

    /** The redemption records, the card query and redeem, and the user's profile. */
    val recordViewModel: Lazy<Any?> = lazy(ViewModelFactoryLambda(this, 1))
    private val redeemViewModel: Lazy<Any?> = lazy(ViewModelFactoryLambda(this, 2))
    private val cardViewModel: Lazy<Any?> = lazy(ViewModelFactoryLambda(this, 3))

    fun getRedeemViewModel(): CoinCardRedeemViewModel2 = redeemViewModel.value as CoinCardRedeemViewModel2

    fun getCardViewModel(): UserViewModel = cardViewModel.value as UserViewModel

    fun getRecordViewModel(): CoinCardRedeemViewModel = recordViewModel.value as CoinCardRedeemViewModel

    override fun createContentView(): View {
        setupEdgeToEdge()
        binding = ActivityCoinCardRedeemBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, MultiListener(this, 6))
        ViewCompat.requestApplyInsets(binding.root)
        binding.ivBack.setOnClickListener(CoinCardRedeemClickListener(this, 0))
        binding.tvService.setOnClickListener(CoinCardRedeemClickListener(this, 2))
        binding.btnMoreRecords.setOnClickListener(CoinCardRedeemClickListener(this, 3))
        binding.emptyView.btnRefresh.setOnClickListener(CoinCardRedeemClickListener(this, 4))
        binding.timeText.setOnClickListener(CoinCardRedeemClickListener(this, 5))
        binding.bodyIcon.setOnEditorActionListener(EditorActionListener(this, 0))
        binding.recordsList.layoutManager = LinearLayoutManager(this)
        binding.recordsList.adapter = adapter
    }

    override fun initData() {
        getCardViewModel().userResult.observe(this) { user: UserInfoBean? ->
            if (user != null) CoinCardRedeemCallback(this, 0)(user)
        }
        val redeem = getRedeemViewModel()
        redeem.loading.observe(this) { running: Boolean? -> CoinCardRedeemCallback(this, 1)(running == true) }
        redeem.queryError.observe(this, LiveDataObserver(CoinCardRedeemCallback(this, 2)))
        redeem.redeemFinished.observe(this, LiveDataObserver(CoinCardRedeemCallback(this, 3)))
        redeem.messageEvent.observe(this, LiveDataObserver(CoinCardRedeemCallback(this, 4)))
        val records = getRecordViewModel()
        records.recordState.observe(this, LiveDataObserver(CoinCardRedeemCallback(this, 5)))
        // The screen shows one short page of the latest redemptions.
        records.pageSize = 4
        records.setFinished(true)
        records.loadData(true)
        UserViewModel.onCompleteRefresh(getCardViewModel())
    }

    /** Looks up the card number entered; its answer opens the confirm popup. */
    fun redeem() {
        if (isSubmitting) return
        val cardNo = binding.bodyIcon.text?.toString()?.trim().orEmpty()
        if (cardNo.isEmpty()) {
            AppUtils.showToast(getString(R.string.coin_card_input_hint))
            return
        }
        getRedeemViewModel().query(cardNo)
    }

    /** The keyboard's done action: the same as the redeem button. */
    fun redeemCoinCard() = redeem()
}
