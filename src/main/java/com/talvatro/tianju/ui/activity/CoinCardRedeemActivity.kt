package com.talvatro.tianju.ui.activity

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import R.MultiListener
import app.callbacks2.CoinCardRedeemViewModel
import app.callbacks2.CoinCardRedeemViewModel2
import app.callbacks2.UserViewModel
import app.databinding.ActivityCoinCardRedeemBinding
import app.series.ui.CoinFlowAdapter
import app.ui.callbacks.CoinCardRedeemCallback
import app.ui.callbacks.CoinCardRedeemClickListener
import app.ui.callbacks.EditorActionListener
import app.ui.callbacks.LiveDataObserver
import app.ui.callbacks.ViewModelFactoryLambda
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.network.bean.UserInfoBean
import com.talvatro.tianju.ui.popup.CoinCardConfirmPopup

/**
 * 金币卡兑换页: the coin balance, the card number input with its redeem button, and the latest
 * four card redeem records with a link to all of them. A redeem first looks the card up; the
 * confirm popup then shows the coins it gives and the balance after, and confirming redeems it.
 */
class CoinCardRedeemActivity : BaseActivity() {

    lateinit var binding: ActivityCoinCardRedeemBinding

    /** The latest card redeem records, in the compact rows of this screen. */
    val adapter = CoinFlowAdapter(true)

    /** The signed-in user's profile: the balance shown and the popup's balance after. */
    var userInfo: UserInfoBean? = null

    /** True while a card lookup or redeem runs; the input and the redeem button are off then. */
    var isSubmitting = false

    /** The open confirm popup; null while none is open. */
    var confirmPopup: CoinCardConfirmPopup? = null
    var pendingRedeem: CoinCardConfirmPopup?
        get() = confirmPopup
        set(value) {
            confirmPopup = value
        }

    /** The card redeem records. */
    val recordViewModel: Lazy<CoinCardRedeemViewModel> =
        lazy { ViewModelFactoryLambda(this, 1)() as CoinCardRedeemViewModel }

    /** The records again, under the name the refresh button's handler reads. */
    @get:JvmName("redeemRecordsViewModel")
    val redeemViewModel: Lazy<CoinCardRedeemViewModel> get() = recordViewModel

    private val cardLookupViewModel = lazy { ViewModelFactoryLambda(this, 2)() as CoinCardRedeemViewModel2 }
    private val userViewModel = lazy { ViewModelFactoryLambda(this, 3)() as UserViewModel }

    /** The card lookup and redeem. */
    fun getRedeemViewModel(): CoinCardRedeemViewModel2 = cardLookupViewModel.value

    /** The user's profile, with the coin balance. */
    fun getCardViewModel(): UserViewModel = userViewModel.value

    override fun createContentView(): View {
        setupEdgeToEdge()
        binding = ActivityCoinCardRedeemBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        setLightStatusBars(true)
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
        val redeemViewModel = getRedeemViewModel()
        redeemViewModel.loading.observe(this, LiveDataObserver(CoinCardRedeemCallback(this, 1)))
        redeemViewModel.queryError.observe(this, LiveDataObserver(CoinCardRedeemCallback(this, 2)))
        redeemViewModel.redeemFinished.observe(this, LiveDataObserver(CoinCardRedeemCallback(this, 3)))
        redeemViewModel.messageEvent.observe(this, LiveDataObserver(CoinCardRedeemCallback(this, 4)))
        val records = recordViewModel.value
        records.recordState.observe(this, LiveDataObserver(CoinCardRedeemCallback(this, 5)))
        UserViewModel.onCompleteRefresh(getCardViewModel())
        // The same first page of four records that a finished redeem loads again.
        records.pageSize = 4
        records.setFinished(true)
    }

    /**
     * Looks up the card number entered; the confirm popup opens with the answer. Nothing is sent
     * while a lookup or redeem runs, from a closing screen, or for an empty number.
     */
    fun redeem() {
        if (isSubmitting || isFinishing || isDestroyed) return
        val cardNo = binding.bodyIcon.text?.toString()?.trim().orEmpty()
        if (cardNo.isNotEmpty()) {
            getRedeemViewModel().queryCard(cardNo)
        }
    }

    /** The keyboard's Done key redeems like the button. */
    fun redeemCoinCard() = redeem()
}
