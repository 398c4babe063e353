/*
 * Shows a bottom popup with the given groups in a vertical list and reports the index the user
 * confirms through onConfirmed. The selection lives in adapter.selectedPosition. onCreate seeds it
 * from selectedIndex, a tap on a row overwrites it, and the confirm button reads it.
 */
package com.talvatro.tianju.ui.popup

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvatro.tianju.R

import app.series.ui.MixedListAdapter

import app.util.ScreenUtils

import binding.bindPositionalClick

/**
 * 充值界面币种滚轮弹窗。
 */
class CoinRechargeCountryDialog(
    context: Context,
    val groups: List<Any>,
    private val selectedIndex: Int,
    val onConfirmed: (Int) -> Unit,
) : NavigationBarBottomPopupView(context) {

    /**
     * Starts with no data and is filled from groups in onCreate.
     */
    val adapter = MixedListAdapter(
        layoutResId = R.layout.item_coin_recharge_wheel_coin,
        data = mutableListOf(),
        itemType = 2,
    )

    /**
     * Runs after the base class has handled dismissal.
     */
    var onDismissCallback: (() -> Unit)? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_coin_recharge_country

    // 弹窗高度取 671dp 与屏幕高度 90% 中的较小值
    override fun getPopupHeight(): Int =
        minOf(ScreenUtils.dp2px(671f), (ScreenUtils.getScreenHeight() * 0.9f).toInt())

    override fun onCreate() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        val rv = findViewById<RecyclerView>(R.id.rvCoinWheel)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        // Clamps to at least 0 so that coerceIn never gets a max below its min, which would throw.
        // For 3 groups and selectedIndex 5, the selection becomes 2. For an empty list it is 0.
        val maxIndex = (groups.size - 1)
            .coerceAtLeast(0)
        adapter.selectedPosition = selectedIndex.coerceIn(0, maxIndex)
        adapter.setList(groups)
        adapter.bindPositionalClick { _, position ->
            adapter.selectedPosition = position
        }
        // Brings the preselected row into view.
        rv.scrollToPosition(adapter.selectedPosition)
        val confirm = findViewById<TextView>(R.id.tvConfirm)
        // An empty list disables confirm, so position 0 is never reported for a row that doesn't
        // exist.
        confirm.isEnabled = groups.isNotEmpty()
        confirm.alpha = if (confirm.isEnabled) 1f else 0.45f
        confirm.setOnClickListener { view ->
            if (view.isEnabled) {
                dismiss()
                onConfirmed(adapter.selectedPosition)
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        onDismissCallback?.invoke()
    }

    companion object {
        const val DEFAULT_SELECTION = 0
    }
}
