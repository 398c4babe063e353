/*
 * Shows a bottom popup where the logged-in user picks a gift for a series and sends it, and
 * sending is allowed only once a balance is loaded. onCreate binds the views and calls reload,
 * which runs SeriesRewardLoadLambda in the activity's lifecycleScope. setupList rebuilds the list
 * for the current gifts: a four-column grid, or snapping horizontal pages with dot indicators when
 * paged is true. The submit button goes through submitReward and SeriesRewardClickListener, and
 * sendReward launches SeriesRewardSubmitLambda. The loading, submitting, balance and gifts fields
 * are shared state that updateSubmitState reads to enable or dim the submit and close controls.
 */
package com.talvatro.tianju.ui.popup

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.callback.GiftGridAdapter
import app.ui.callback.GiftPagesAdapter
import app.ui.callback.SeriesRewardClickListener
import app.ui.callback.SeriesRewardLoadLambda
import app.ui.callback.SeriesRewardSpacingDecoration
import app.ui.callback.SeriesRewardSubmitLambda
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesRewardGiftBean
import app.cover.AppUtils
import app.cover.LoginManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import java.math.BigDecimal
import java.util.UUID

class SeriesRewardPopup(
    val activity: AppCompatActivity,
    val seriesId: String,
    val onSuccess: () -> Unit,
) : NavigationBarBottomPopupView(activity) {
    lateinit var status: TextView
    lateinit var balanceText: TextView
    private lateinit var submit: TextView
    private lateinit var close: View
    private lateinit var list: RecyclerView
    private lateinit var pageIndicator: LinearLayout
    val gridAdapter =
        GiftGridAdapter(this, Int.MAX_VALUE)
    val pagedAdapter = GiftPagesAdapter(this)
    private val snapHelper = PagerSnapHelper()
    /**
     * Captured once at construction; isLoggedIn compares against it, so after a switch to another
     * account, loads and submits stop.
     */
    private val userId = AppUtils.getString("useId")

    var gifts = emptyList<SeriesRewardGiftBean>()

    // Ten or more gifts switch the list to horizontal pages.
    val paged: Boolean
        get() = gifts.size >= 10
    var pageIndex = 0
    var requestId = UUID.randomUUID().toString()
    /**
     * Null until a balance is known; reload clears it, and while it is null updateSubmitState
     * keeps submit disabled and checkPoints returns false.
     */
    var balance: BigDecimal? = null
    /**
     * While either this or submitting is set, taps on close, on the status retry and on submit are
     * ignored.
     */
    var loading = false
    var submitting = false
    var confirmDialog: SeriesRewardConfirmDialog? = null
    /**
     * Only the load coroutine is kept here, so onDismiss and submitReward can cancel it.
     */
    var loadJob: Job? = null

    companion object {
        const val ZERO_VALUE = 0
    }

    override fun getImplLayoutId(): Int = R.layout.popup_series_reward

    override fun onCreate() {
        status = findViewById(R.id.tv_status)
        balanceText = findViewById(R.id.tv_balance)
        submit = findViewById(R.id.tv_submit)
        close = findViewById(R.id.iv_close)
        list = findViewById(R.id.rv_gifts)
        pageIndicator = findViewById(R.id.ll_page_indicator)
        list.itemAnimator = null
        setupList()
        list.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    // The position the snap helper would settle on at zero velocity is taken as
                    // the current page; RecyclerView.NO_POSITION (-1) is clamped to 0 so the first
                    // dot stays lit.
                    if (paged) {
                        val layoutManager = recyclerView.layoutManager ?: return
                        updatePageIndicator(
                            snapHelper.findTargetSnapPosition(
                                layoutManager,
                                0,
                                0,
                            ).coerceAtLeast(ZERO_VALUE),
                        )
                    }
                }
            },
        )
        close.setOnClickListener {
            if (!loading && !submitting) {
                dismiss()
            }
        }
        status.setOnClickListener {
            if (!loading && !submitting) {
                reload()
            }
        }
        submit.setOnClickListener { submitReward() }
        reload()
    }

    override fun onDismiss() {
        // Closes any open confirm dialog and cancels a pending load before the base dismissal
        // runs.
        confirmDialog?.dismiss()
        confirmDialog = null
        loadJob?.cancel(null)
        super.onDismiss()
    }

    /**
     * Can run repeatedly, for example after gifts changes, so it first undoes whatever the
     * previous mode set up.
     */
    fun setupList() {
        // Detaching first leaves grid mode without snapping; the paged branch attaches it again.
        snapHelper.attachToRecyclerView(null)
        // All decorations are removed so repeated calls don't stack another spacing decoration on
        // the grid.
        while (list.itemDecorationCount > ZERO_VALUE) {
            list.removeItemDecorationAt(ZERO_VALUE)
        }
        val params = list.layoutParams
        // Paged mode fixes the height at 204 dp for the horizontal pages, while grid mode wraps
        // its rows.
        params.height = if (paged) {
            dpToPx(204)
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        list.layoutParams = params
        if (paged) {
            list.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            list.adapter = pagedAdapter
            snapHelper.attachToRecyclerView(list)
        } else {
            list.layoutManager = GridLayoutManager(context, 4)
            list.addItemDecoration(
                SeriesRewardSpacingDecoration(4, this, false),
            )
            list.adapter = gridAdapter
            gridAdapter.notifyDataSetChanged()
        }
        list.scrollToPosition(ZERO_VALUE)
        pageIndicator.removeAllViews()
        // Ten gifts per page; a single page shows no dots.
        val pageCount = (gifts.size + 9) / 10
        pageIndicator.isVisible = pageCount > 1
        repeat(if (pageCount > 1) pageCount else ZERO_VALUE) {
            pageIndicator.addView(
                View(context),
                LinearLayout.LayoutParams(
                    dpToPx(6),
                    dpToPx(6),
                ).apply {
                    marginStart = dpToPx(3)
                    marginEnd = dpToPx(3)
                },
            )
        }
        // Highlights the first dot to match the scroll reset to position 0 above.
        updatePageIndicator(ZERO_VALUE)
    }

    /**
     * Status and balance are reset to their loading states before the coroutine starts, so submit
     * is disabled at once.
     */
    fun reload() {
        status.isVisible = true
        status.setText(R.string.series_reward_loading)
        balance = null
        balanceText.setText(R.string.series_reward_balance_loading)
        updateSubmitState()
        loadJob = activity.lifecycleScope.launch {
            loading = true
            updateSubmitState()
            // A logged-out or switched account ends the load here, leaving the loading text in
            // status and balance null.
            if (!isLoggedIn()) {
                loading = false
                updateSubmitState()
                return@launch
            }
            // The load lambda runs inside this coroutine, and loading is cleared once it returns.
            SeriesRewardLoadLambda(this@SeriesRewardPopup).invoke(this)
            loading = false
            updateSubmitState()
        }
    }

    private fun submitReward() {
        // Taps are silently ignored while busy, before a balance exists, or when there are no
        // gifts.
        if (loading || submitting || balance == null ||
            gifts.isEmpty()
        ) {
            return
        }
        if (!isLoggedIn()) {
            return
        }
        // Stops any pending reload and closes a previous confirm dialog so it doesn't stay open
        // beside the new one.
        loadJob?.cancel(null)
        confirmDialog?.dismiss()
        // The selected gift is sent once the user confirms its price (SeriesRewardClickListener's
        // submit kind).
        SeriesRewardClickListener(this, 2).onClick(submit)
    }

    /** Sends the gift to the series; the submit button shows the sending state until the answer. */
    fun sendReward(gift: SeriesRewardGiftBean) {
        loading = true
        updateSubmitState()
        // seriesId.toLong() throws NumberFormatException if seriesId is not a decimal number.
        // Loading is not reset in this method; that is left to the submit lambda.
        activity.lifecycleScope.launch(block = SeriesRewardSubmitLambda(seriesId.toLong(), gift.giftId, this, gift))
    }

    private fun updatePageIndicator(selected: Int) {
        // Every dot is recoloured: the selected index gets the accent colour and the rest the
        // neutral one, so an index past the dot count leaves none highlighted.
        for (index in 0 until pageIndicator.childCount) {
            pageIndicator.getChildAt(index).background =
                GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(
                        Color.parseColor(
                            if (index == selected) "#FF9A2E" else "#E5E6EB",
                        ),
                    )
                }
        }
    }

    fun updateSubmitState() {
        submit.isEnabled = !loading && !submitting && balance != null && gifts.isNotEmpty()
        // While loading, the disabled button stays at full opacity with the in-progress label; any
        // other disabled state is drawn at half opacity.
        submit.alpha = if (submit.isEnabled || loading) 1f else 0.5f
        submit.setText(
            if (loading) {
                R.string.series_reward_submitting
            } else {
                R.string.series_reward_submit
            },
        )
        close.isEnabled = !loading && !submitting
    }

    fun checkPoints(gift: SeriesRewardGiftBean): Boolean {
        // The comparison uses BigDecimal.compareTo, so scale is ignored. A balance of 80.00 passes
        // for an 80-point gift, while 79.5 fails and shows the toast. A null balance fails without
        // a toast.
        val currentBalance = balance ?: return false
        if (currentBalance < BigDecimal.valueOf(gift.points.toLong())) {
            val message = context.getString(R.string.series_reward_insufficient)
            AppUtils.showToast(message)
            return false
        }
        return true
    }

    // Still logged in as the user who opened the popup.
    fun isLoggedIn() =
        LoginManager.isLoggedIn() && userId == AppUtils.getString("useId")

    /**
     * Rounds to the nearest pixel: at density 2.75, 6 dp gives 16.5 + 0.5 = 17 px.
     */
    fun dpToPx(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()
}
