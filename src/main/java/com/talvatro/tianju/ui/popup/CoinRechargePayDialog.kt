/*
 * Bottom-sheet dialog that shows a coin package's price, lets the user pick a currency tab and a
 * payment channel within one channel group, and submits an order for the chosen channel. Group
 * data arrives through the view model's channelGroups observer, which picks a group, then builds
 * the tabs; the chosen tab then fills the channel grid. Every selection change funnels into
 * updateCountryPriceLabels and updateSubmitState. These read shared fields (channelGroups,
 * countries, selectedGroupIndex, selectedTabIndex, the adapter's selectedPosition), so those
 * fields must be assigned before either refresh runs.
 */
package com.talvatro.tianju.ui.popup

import adapter.ChannelAdapter
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import w2.PaymentChannelUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.CoinPackageBean
import com.talvatro.tianju.network.bean.PaymentChannelBean
import com.talvatro.tianju.network.bean.PaymentChannelGroupBean
import com.talvatro.tianju.ui.helper.CurrencyOption
import app.ui.callbacks.ItemSpacingDecoration
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Locale
import adapterutil.AdapterBinder
import request.RequestHelper
import app.cover.AppUtils
import app.util.ScreenUtils
import app.viewmodel.Callbacks
import app.callbacks2.CoinFlowViewModel
import app.viewmodel.CreateOrderLambda
import app.viewmodel.DispatchMode
import app.callbacks2.FetchPaymentChannelsSuspend
import app.callbacks2.ResultDispatchLambda
import app.ui.callback.CoinRechargeCallbackLambda
import app.ui.callbacks.LiveDataObserver

/**
 * 充值支付弹窗（底部）。
 *
 * 按币种 Tab 列出当前分组下的支付方式，选中支付方式后提交创建订单。
 * 弹窗关闭时回调 [onDismissCallback]。
 */
class CoinRechargePayDialog(
    val activity: AppCompatActivity,
    val coinPackage: CoinPackageBean,
    val rechargeViewModel: CoinFlowViewModel,
    var countryCode: String?,
) : NavigationBarBottomPopupView(activity) {

    private val ivDismiss: ImageView by lazy { findViewById(R.id.iv_close) }

    private val tvPriceAmount: TextView by lazy { findViewById(R.id.tv_price_amount) }

    private val tvPriceSymbol: TextView by lazy { findViewById(R.id.tv_price_symbol) }

    private val tvCurrencyReference: TextView by lazy { findViewById(R.id.tv_currency_reference) }

    private val tvCountry: TextView by lazy { findViewById(R.id.tv_country) }

    private val tvExchangeRate: TextView by lazy { findViewById(R.id.tv_exchange_rate) }

    private val rowCountry: View by lazy { findViewById(R.id.row_country) }

    private val llTabContainer: LinearLayout by lazy { findViewById(R.id.ll_tab_container) }

    private val rvChannels: RecyclerView by lazy { findViewById(R.id.rv_channels) }

    private val tvChannelEmpty: TextView by lazy { findViewById(R.id.tv_channel_empty) }

    private val btnSubmit: TextView by lazy { findViewById(R.id.btn_submit) }

    /**
     * Latest group list from the view model; replaced wholesale on every emission, so indexes into
     * it are only valid until the next load.
     */
    var channelGroups: List<PaymentChannelGroupBean> = emptyList()
    /** 当前组下的币种列表（每项对应一个币种 Tab，含该币种的支付方式） */
    var countries: List<CurrencyOption> = emptyList()
    /**
     * Starts at -1 so every getOrNull lookup yields null until groups have been loaded and an
     * index chosen.
     */
    var selectedGroupIndex = -1
    var selectedTabIndex = INITIAL_INDEX
    /**
     * One holder per inflated tab, in the same order as countries, so the tab index doubles as the
     * currency index.
     */
    private var tabViews: List<TabViewHolder> = emptyList()
    var countryDialog: CoinRechargeCountryDialog? = null
    /**
     * Blocks repeat submissions and disables the button and country row; cleared only when
     * the order request's loading ends.
     */
    var submitting = false
    var selectedChannel: PaymentChannelBean? = null

    /**
     * 用户是否确认过支付方式。为 true 时，分组列表刷新后恢复原先选中的分组、币种与支付方式。
     */
    var channelConfirmed = false

    val channelAdapter by lazy {
        ChannelAdapter()
    }

    /**
     * Two-column grid; also scrolled back to the top by refreshChannels whenever the channel list
     * is swapped.
     */
    private val channelLayoutManager by lazy {
        GridLayoutManager(context, 2)
    }

    var onDismissCallback: (() -> Unit)? = null
    var onPaymentCompleted: (() -> Unit)? = null
    /**
     * Receives the id of each order createOrderResult delivers.
     */
    var onOrderCreated: ((orderId: Long) -> Unit)? = null

    override fun getImplLayoutId(): Int = R.layout.popup_coin_recharge_pay

    /**
     * Caps the sheet at 671dp or 90% of screen height, whichever is smaller; e.g. a 2000px screen
     * at density 3 gives min(2013, 1800) = 1800px.
     */
    override fun getPopupHeight(): Int {
        return minOf(ScreenUtils.dp2px(671f), (ScreenUtils.getScreenHeight() * 0.9f).toInt())
    }

    override fun onCreate() {
        // 清空上一次的充值结果标记
        rechargeViewModel.rechargeResultDialogVisible.value = null
        // Static bindings and listeners run before the load request, so the header and disabled
        // button are in a consistent state while groups are still empty.
        bindCoinPackage()
        bindChannels()
        bindSubmit()
        updateCountryPriceLabels()
        bindDismissActions()
        updateSubmitState()
        // 打开弹窗时发起一次加载请求
        RequestHelper.launch(
            rechargeViewModel,
            ::FetchPaymentChannelsSuspend,
            ResultDispatchLambda(rechargeViewModel, 3),
            Callbacks.onLoadError,
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers are registered on attach, so group data emitted before attachment is only seen
        // if the LiveData replays its last value.
        with(CommonUtils) { rechargeViewModel.LoadStatusLayout(this@CoinRechargePayDialog, activity) }
        // 拿到组列表后按当前 countryCode 选中分组
        rechargeViewModel.channelGroups.observe(this, LiveDataObserver(CoinRechargeCallbackLambda(this, 0)))
        // The order request's loading state ends the submitting state; the order opens its payment.
        rechargeViewModel.loading.observe(this, LiveDataObserver(CoinRechargeCallbackLambda(this, 1)))
        rechargeViewModel.createOrderResult.observe(this, LiveDataObserver(CoinRechargeCallbackLambda(this, 2)))
        // 充值结果弹窗显示时关闭本弹窗
        rechargeViewModel.rechargeResultDialogVisible.observe(this) { visible ->
            if (visible == true) {
                updateSubmitState()
                // Cleared before dismiss so the dismissal caused by the result dialog does not
                // fire the caller's dismiss callback from q().
                onDismissCallback = null
                dismiss()
            }
        }
    }

    /**
     * Closes any open country picker first so it does not outlive this sheet, then notifies the
     * caller last.
     */
    override fun onDismiss() {
        countryDialog?.dismiss()
        countryDialog = null
        super.onDismiss()
        onDismissCallback?.invoke()
    }

    /**
     * Rebuilds selection state from a new group list, restoring the previous group, tab and
     * channel only after the user has confirmed a channel.
     */
    fun onGroupsLoaded(groups: List<PaymentChannelGroupBean>) {
        // 用户确认过支付方式时，记住当前选中的组（按 channelName + channelType 定位）以及已选的币种和支付方式，
        // 否则 channelGroups 被新列表覆盖后无法回溯
        val prevGroup = if (channelConfirmed) channelGroups.getOrNull(selectedGroupIndex) else null
        // Despite its name this holds the selected channel's channelId and is later passed to
        // populateCountryTabs as selectedChannelId.
        val prevCountryCode = if (channelConfirmed) {
            channelAdapter.items.getOrNull(channelAdapter.selectedPosition)?.channelId
        } else null
        val prevTabCode = if (channelConfirmed) countries.getOrNull(selectedTabIndex)?.code else null
        channelGroups = groups
        // Returns -1 when no group has the same channelName and channelType, in which case the
        // fallback below picks the index from countryCode and the groups.
        val matchedIndex = groups.indexOfFirst {
            it.channelName == prevGroup?.channelName && it.channelType == prevGroup?.channelType
        }
        selectedGroupIndex = if (matchedIndex >= 0) matchedIndex else PaymentChannelUtils.indexForCountry(countryCode, groups)
        // 没有可恢复的币种时按 countryCode 选择，CNY 对应 HKD
        val tabCode = prevTabCode ?: run {
            val normalizedCountryCode = countryCode
                ?.trim()
                ?.uppercase(Locale.ROOT)
                .orEmpty()
            if (normalizedCountryCode == "CNY") "HKD" else normalizedCountryCode
        }
        populateCountryTabs(prevCountryCode, tabCode)
    }

    private fun bindCoinPackage() {
        tvPriceAmount.text = coinPackage.price
        tvPriceSymbol.text = coinPackage.cashMark
        // 优先显示总金币数，未提供时显示金币数与赠送金币数之和
        val coinAmount = findViewById<TextView>(R.id.tv_coin_amount)
        // Example: totalCoinAmount 0, coinAmount 100, giftCoinAmount 20 shows "120"; any positive
        // total is shown as is.
        coinAmount.text = coinPackage.totalCoinAmount
            .takeIf { it > 0 }
            ?.toString()
            ?: (coinPackage.coinAmount + coinPackage.giftCoinAmount).toString()
    }

    private fun bindChannels() {
        rvChannels.layoutManager = channelLayoutManager
        rvChannels.adapter = channelAdapter
        rvChannels.setHasFixedSize(false)
        // Called once per show because bindChannels runs only from p(); calling it again would
        // stack decorations.
        rvChannels.addItemDecoration(ItemSpacingDecoration())
        // Selecting any channel marks the choice as confirmed, which makes later group reloads try
        // to restore it.
        AdapterBinder.setOnItemClick(channelAdapter) { _, _, position ->
            channelAdapter.selectedPosition = position
            // 切换支付方式时立即更新标签与提交按钮状态
            channelConfirmed = true
            onChannelChanged()
        }
    }

    /** The labels and the submit button follow a newly chosen channel. */
    fun onChannelChanged() {
        updateCountryPriceLabels()
        updateSubmitState()
    }

    /** 刷新头部的国家、参考汇率、参考支付金额提示 */
    private fun updateCountryPriceLabels() {
        // Reads group, tab and channel from shared state, so callers must update
        // selectedGroupIndex, selectedTabIndex and the adapter first.
        val group = channelGroups.getOrNull(selectedGroupIndex)
        // 参考汇率与参考支付金额以当前支付方式的 exchangeRate 为准
        val selected = channelAdapter.items.getOrNull(channelAdapter.selectedPosition)
        val currentCurrency = countries.getOrNull(selectedTabIndex)
        val currencyCode = currentCurrency?.code.orEmpty()
        // 国家优先显示当前币种，为空时回退到分组地区
        val countryName = currencyCode.ifBlank {
            group?.region.orEmpty().trim().ifBlank { "—" }
        }
        tvCountry.text = countryName

        // Non-numeric, zero or negative rates are treated as absent and shown as a dash.
        val rate = selected?.exchangeRate?.trim()?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 }
        tvExchangeRate.text = if (rate == null || currencyCode.isBlank()) {
            "—"
        } else {
            context.getString(
                R.string.label_exchange_rate_format,
                (if (rate.signum() == 0) BigDecimal(BigInteger.ZERO, 0) else rate.stripTrailingZeros())
                    .toPlainString(),
                currencyCode,
            )
        }

        // 参考支付金额 = 价格 × 汇率，保留两位小数
        val reference = if (currencyCode.isBlank()) null else {
            // Same parsing rule for the price: it must be a positive decimal or no reference
            // amount is shown.
            val cash = coinPackage.price.trim().toBigDecimalOrNull()?.takeIf { it.signum() > 0 }
            val r = selected?.exchangeRate?.trim()?.toBigDecimalOrNull()?.takeIf { it.signum() > 0 }
            if (cash == null || r == null) {
                null
            } else {
                // Example: price "9.99" × rate "7.8" = 77.922, rounded HALF_UP to two places gives
                // "77.92".
                cash.multiply(r).setScale(
                    2,
                    java.math.RoundingMode.HALF_UP
                ).toPlainString()
            }
        }
        tvCurrencyReference.text = reference
            ?.let { context.getString(R.string.label_currency_reference, it, currencyCode) }
            .orEmpty()
        // INVISIBLE rather than GONE keeps the header layout height stable when the reference
        // amount is missing.
        tvCurrencyReference.visibility =
            if (reference == null) View.INVISIBLE else View.VISIBLE
    }

    private fun bindSubmit() {
        btnSubmit.setOnClickListener {
            // Clicks while an order is being created are ignored, on top of the button being
            // disabled.
            if (!submitting) {
                val channel = channelAdapter.items.getOrNull(channelAdapter.selectedPosition)
                if (channel != null) {
                    // 港币渠道：香港支付宝未安装或未启用时提示
                    val currentCode = countries.getOrNull(selectedTabIndex)?.code.orEmpty()
                    // Only tabs whose code contains "HKD" require the named app to be installed
                    // and enabled before an order can be created.
                    if (currentCode.contains("HKD")) {
                        val alipayEnabled = if ("hk.alipay.wallet".isNotBlank()) {
                            val packageManager = context.applicationContext.packageManager
                            try {
                                // Uses the application's enabled flag; a missing package throws
                                // NameNotFoundException and is treated as not enabled.
                                packageManager.getApplicationInfo("hk.alipay.wallet", 0).enabled
                            } catch (e: PackageManager.NameNotFoundException) {
                                false
                            }
                        } else {
                            false
                        }
                        if (!alipayEnabled) {
                            AppUtils.showToast(context.getString(R.string.error_alipay_not_installed))
                            return@setOnClickListener
                        }
                    }
                    // 同步持有选中的支付方式引用
                    selectedChannel = channel
                    channelConfirmed = true
                    // Set before launching the request so updateSubmitState disables the button
                    // and country row for the whole request.
                    submitting = true
                    updateSubmitState()
                    LoadingPopup.show(activity, false)
                    // Order creation passes the package's coinId and the selected channel's
                    // channelId; the result arrives through the createOrderResult observer.
                    RequestHelper.launchWithMode(
                        rechargeViewModel,
                        CreateOrderLambda(coinPackage.coinId, channel.channelId),
                        ResultDispatchLambda(rechargeViewModel, 0),
                        Callbacks.onCreateOrderError,
                        DispatchMode.Global,
                    )
                } else {
                    // Reached when the adapter has no item at selectedPosition, e.g. an empty
                    // channel list.
                    AppUtils.showToast(context.getString(R.string.error_select_payment_channel))
                }
            }
        }
    }

    /** 刷新提交按钮的可用状态：提交中/未选中时禁用并降低透明度 */
    fun updateSubmitState() {
        val selected = channelAdapter.items.getOrNull(channelAdapter.selectedPosition)
        // Enabled only when not submitting and the adapter's selectedPosition points at an
        // existing item.
        btnSubmit.isEnabled = !submitting && selected != null
        btnSubmit.alpha = if (btnSubmit.isEnabled) 1f else 0.45f
        // 提交中或没有分组时禁用国家行
        rowCountry.isEnabled = !submitting && channelGroups.isNotEmpty()
    }

    private fun bindDismissActions() {
        ivDismiss.setOnClickListener { dismiss() }
        // The country row opens the picker only when groups exist, matching the enabled state set
        // in updateSubmitState.
        rowCountry.setOnClickListener {
            val groups = channelGroups
            if (groups.isNotEmpty()) {
                showCountryDialog(groups)
            }
        }
    }

    private fun showCountryDialog(groups: List<PaymentChannelGroupBean>) {
        // Any previous picker is closed first so at most one is tracked in countryDialog.
        countryDialog?.dismiss()
        countryDialog = null
        val group = groups.getOrNull(selectedGroupIndex)
            ?: return
        // The picker lists the channel groups (country or region) with the current one checked.
        // Choosing another group rebuilds its currency tabs from the country code, and the channel
        // starts again at the first in its list.
        CoinRechargeCountryDialog(
            context = activity,
            groups = groups,
            selectedIndex = groups.indexOf(group),
        ) { index ->
            groups.getOrNull(index)?.let { CoinRechargeCallbackLambda(this, 3)(it) }
        }.apply {
            onDismissCallback = { countryDialog = null }
            show()
        }.also {
            // Stored so q() and the next showCountryDialog can close it.
            countryDialog = it
        }
    }

    /** 为当前分组生成币种 Tab，按 selectedCountryCode 选中 Tab 并刷新支付方式列表 */
    private fun populateCountryTabs(
        selectedChannelId: Long? = null,
        selectedCountryCode: String? = null,
    ) {
        val group = channelGroups.getOrNull(selectedGroupIndex)
        // An absent group yields no currencies, which leaves no tabs and an empty channel list.
        countries = group?.let { PaymentChannelUtils.getCountryTabs(it) } ?: emptyList()

        val tabIndex = countries.indexOfFirst { it.code == selectedCountryCode }
        // An unmatched or null code selects the first tab.
        selectedTabIndex = if (tabIndex >= 0) tabIndex else INITIAL_INDEX

        // Old tabs are removed before inflating, so tabViews and the container's children stay in
        // step.
        llTabContainer.removeAllViews()
        val inflater = LayoutInflater.from(context)
        tabViews = countries.mapIndexed { index, option ->
            val tabView = inflater.inflate(R.layout.item_country_tab, llTabContainer, false)
            val tvLabel = tabView.findViewById<TextView>(R.id.tv_tab_label)
            val iconView = tabView.findViewById<ImageView>(R.id.iv_tab_icon)
            // A blank currency code falls back to the group's channelName, then to a dash.
            tvLabel.text = option.code.ifBlank {
                group?.channelName.orEmpty().ifBlank { "—" }
            }
            tabView.setOnClickListener {
                // Tapping the already selected tab does nothing, so its channel selection is kept.
                if (selectedTabIndex != index) {
                    selectedTabIndex = index
                    updateTabHighlights()
                    refreshChannels(selectedChannelId = null)
                }
            }
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            // Only tabs after the first get a 32dp start margin, spacing tabs without leading
            // space.
            if (index > 0) {
                params.marginStart = ScreenUtils.dp2px(32f)
            }
            llTabContainer.addView(tabView, params)
            TabViewHolder(tvLabel, iconView)
        }
        updateTabHighlights()
        // Passes the restored channel id through so a reload can reselect the previously chosen
        // channel.
        refreshChannels(selectedChannelId)
    }

    fun refreshChannels(selectedChannelId: Long? = null) {
        val currency = countries.getOrNull(selectedTabIndex)
        // 直接使用当前币种下的支付方式列表
        val items = currency?.channels ?: emptyList()
        // 优先定位到 selectedChannelId 对应的渠道，找不到再回退到 0，避免高亮丢失
        channelAdapter.selectedPosition = items
            .indexOfFirst { selectedChannelId != null && it.channelId == selectedChannelId }
            .coerceAtLeast(0)
        // selectedPosition is set before items, so the adapter sees the new position when the list
        // is swapped; a null or unmatched id resolves to position 0.
        channelAdapter.items = items
        // 滚动回顶部，避免沿用上一币种的滚动偏移
        channelLayoutManager.scrollToPositionWithOffset(0, 0)
        // The empty text and the grid are mutually exclusive: exactly one is visible.
        tvChannelEmpty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        rvChannels.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        // The labels and button depend on the new selection, so they refresh after the adapter is
        // updated.
        updateCountryPriceLabels()
        updateSubmitState()
    }

    /**
     * Restyles every tab from selectedTabIndex, so it must run after that index changes and after
     * the tabs are rebuilt.
     */
    fun updateTabHighlights() {
        tabViews.forEachIndexed { index, tab ->
            val selected = index == selectedTabIndex
            tab.label.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (selected) R.color.primary_color_danger else R.color.text_color_default
                )
            )
            tab.label.typeface = if (selected) {
                Typeface.create("sans-serif-medium", Typeface.NORMAL)
            } else {
                Typeface.DEFAULT
            }
            // INVISIBLE keeps each tab's width the same whether or not its icon shows.
            tab.icon.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Holds the label and icon views of one tab so highlights can be changed without looking them
     * up again.
     */
    private class TabViewHolder(
        val label: TextView,
        val icon: ImageView,
    )

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * Rebuilds tabs for the dialog's current group using the same normalisation as
         * onGroupsLoaded, e.g. "cny" selects the "HKD" tab.
         */
        fun selectDefaultCountry(dialog: CoinRechargePayDialog) {
            val normalizedCountryCode = dialog.countryCode
                ?.trim()
                ?.uppercase(Locale.ROOT)
                .orEmpty()
            val normalizedCode = if (normalizedCountryCode == "CNY") "HKD" else normalizedCountryCode
            dialog.populateCountryTabs(selectedCountryCode = normalizedCode)
        }
    }


}
