package R

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.home.RankingFragment2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.talvatro.tianju.R
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import app.series.ui.SeriesCard
import app.episode.EpisodeIntents
import app.cover.AppUtils
import app.ui.callbacks.CreatorApplyClickListener

/**
 * One listener class shared by many screens; [kind] selects which screen's
 * behaviour runs and [target] is the object it acts on. This version's screens build kinds 0, 6,
 * 7, 9, 13, 18, 19, 23 and 28; the other versions' kinds (other screens' insets, refreshes, result
 * handlers and tab clicks, a music service tick, request headers, committed input content) stand
 * in MultiListener.2.kt, kept out of the build.
 */
class MultiListener(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : OnApplyWindowInsetsListener, SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener,
    NestedScrollView.OnScrollChangeListener, OnItemClickListener {

    /**
     * Applies window insets for the screen picked by kind. The insets are returned unconsumed.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            6 -> {
                val activity = target as CoinCardRedeemActivity
                val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                // Only side padding is set here, because the toolbar absorbs the top inset and the
                // scroll view absorbs the bottom one.
                view.setPadding(navigationBars.left, 0, navigationBars.right, 0)
                val toolbar: View = activity.binding.toolbar as ConstraintLayout
                val layoutParams = toolbar.layoutParams as ViewGroup.LayoutParams
                // The toolbar grows by the status bar height so its 48dp content sits below it.
                layoutParams.height = (48 * activity.resources.displayMetrics.density).toInt() + statusBars.top
                toolbar.layoutParams = layoutParams
                (activity.binding.scrollView as NestedScrollView).setPadding(0, 0, 0, Math.max(navigationBars.bottom, ime.bottom))
                return insets
            }
            else -> {
                val activity = target as CoinRechargeActivity
                val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                view.setPadding(navigationBars.left, 0, navigationBars.right, 0)
                val toolbar: View = activity.binding.toolbar as ConstraintLayout
                val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
                // 56dp plus the top inset, so the toolbar extends behind the status bar.
                params.height = activity.dp(56) + statusBars.top
                toolbar.layoutParams = params
                (activity.binding.bottomContainer as FrameLayout)
                    .setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(8) + navigationBars.bottom)
                return insets
            }
        }
    }

    /**
     * Pull-to-refresh handler for the screen picked by kind.
     */
    override fun onRefresh() {
        when (kind) {
            else -> {
                val activity = target as SeriesEpisodeManageActivity
                // A blank series id skips loading entirely.
                if (!activity.seriesId.isBlank()) {
                    val vm = activity.viewModel
                    vm.loadSeriesEpisodes(activity.seriesId)
                }
            }
        }
    }

    /**
     * Load-more handler for the screen picked by kind.
     */
    override fun onLoadMore() {
        when (kind) {
            9 -> (target as CreatorRewardRecordsActivity).loadRewards(false)
            // The filter screen's result handler moves pageNum on once a page has arrived.
            else -> (target as FilterActivity).loadData()
        }
    }

    override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val activity = target as SeriesNewDetailsActivity
        // Nothing fades while the header height is not positive.
        if (activity.bgHeightPx > 0) {
            // Header fade from 0 to 1 over the distance bgHeightPx - toolbarHeightPx. For example,
            // with 600 - 200 = 400 and scrollY 200, alpha is 0.5. max(..., 1) keeps the divisor
            // positive.
            val alpha = (scrollY.toFloat() / Math.max(activity.bgHeightPx - activity.toolbarHeightPx, 1)).coerceIn(0f, 1f)
            activity.binding.input3.alpha = alpha
            val shouldShow = alpha >= 0.5f
            // The icon and status bar are only swapped when alpha crosses 0.5, not on every scroll
            // event.
            if (shouldShow != activity.isToolbarOpaque) {
                activity.isToolbarOpaque = shouldShow
                val isDarkMode = (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                if (shouldShow) {
                    (activity.binding.input2 as Toolbar).navigationIcon = ContextCompat.getDrawable(activity, if (isDarkMode) 2131689787 else 2131689477)
                    activity.setLightStatusBars(!isDarkMode)
                } else {
                    (activity.binding.input2 as Toolbar).navigationIcon = ContextCompat.getDrawable(activity, 2131689478)
                    activity.setLightStatusBars(false)
                }
            }
        }
        // The sticky tab bar shows once the inline one has scrolled up under the toolbar, which
        // spans toolbarHeightPx from the top of the window.
        if (activity.toolbarHeightPx > 0) {
            val tabTop = IntArray(2)
            activity.binding.layoutTab.root.getLocationInWindow(tabTop)
            val sticky = tabTop[1] <= activity.toolbarHeightPx
            if (sticky != activity.isTabSticky) {
                activity.isTabSticky = sticky
                activity.binding.layoutTabSticky.root.visibility = if (sticky) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Item-click handler for the adapter or helper picked by kind.
     */
    override fun onItemClick(h1: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            23 -> {
                // The tapped home section list: its item and its context.
                val modify = h1
                val markedTimes = modify.data.getOrNull(position) as? SeriesCard
                if (markedTimes != null) {
                    // Ignore clicks that come within 500 ms of the last one. The throttle is
                    // shared, so other throttled clicks count too.
                    if (!AppUtils.isFastClick()) {
                        val vo = markedTimes.series
                        // If either the series type or the section type is "manju", the episode
                        // screen opens at index 0. Anything else opens the details screen.
                        val position = if (vo.type != "manju" && markedTimes.section.type != "manju") {
                            Intent(modify.context, SeriesNewDetailsActivity::class.java).putExtra("seriesId", vo.seriesId)
                        } else {
                            EpisodeIntents.createIntent(modify.context, vo.seriesId, 0)
                        }
                        modify.context.startActivity(position)
                    }
                }
            }
            // A ranking tab was tapped.
            else -> (target as RankingFragment2).selectRank(position)
        }
    }

    /**
     * Wires the submit and give-up buttons of the inflated view to the activity.
     */
    fun f(view: View) {
        val activity = target as CreatorApplyActivity
        (view.findViewById<TextView>(R.id.sure_submit_tv)).setOnClickListener(CreatorApplyClickListener(activity, 1))
        (view.findViewById<TextView>(R.id.give_up_apply_tv)).setOnClickListener(CreatorApplyClickListener(activity, 2))
    }
}
