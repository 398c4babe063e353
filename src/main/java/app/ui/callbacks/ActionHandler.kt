/*
 * Routes callbacks from many screens through one function type: the constructor's kind picks a
 * branch, target is cast to the screen, dialog or popup that branch updates, and the invoke
 * argument carries that branch's data. Most branches take a loaded page or state, apply it to an
 * adapter and its refresh, loading and empty views, and return Unit. Others navigate, fill a
 * parameter map, finish submit or pay flows, or build share links. Kind 13 alone returns a value,
 * an episode length string or null. Every branch casts blindly, so target and the argument must
 * match the chosen kind.
 */
package app.ui.callbacks

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import com.talvatro.tianju.network.bean.DoSignInBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesRewardRankingBean
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import com.talvatro.tianju.ui.popup.AppSharePopup
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.LoginSetPwdDialog
import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import app.keyboard.KeyboardUtils as KeyboardUtil
import app.core.App
import app.api.HomeRecommendState
import app.viewmodel.ListResult
import app.viewmodel.RecordState
import app.viewmodel.RecordViewModel as SeriesViewModel
import app.callbacks2.ServiceEvent as ServiceConfigEvent
import app.cover.AppUtils
import app.cover.LoginManager as SessionManager
import app.home.DailyNewFragment
import app.home.DeferredFragment
import app.home.HomeTabsFragment
import app.home.ManjuListFragment
import app.home.RecommendFeedFragment
import app.home.RecordListFragment
import y4.UnlockState
import kotlin.math.ceil
import kotlin.math.max

// Shared callback: kind selects the body to run, target is the object the body acts on.
class ActionHandler(val target: Any, val kind: Int) : (Any?) -> Any? {
    /**
     * Each branch casts p and target to the types its kind expects, so a mismatched pair throws
     * ClassCastException. Any kind outside 0 to 13 falls to the share-page branch at the end.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): Any? {
        return when (kind) {
0 -> run {
                val item = p as SeriesRewardRankingBean
        // A blank seriesId opens nothing, so the details screen is never started without an id.
        if (item.seriesId.isNotBlank()) {
            val act = target as SeriesRewardWeeklyActivity
            act.startActivity(Intent(act, SeriesNewDetailsActivity::class.java).putExtra("seriesId", item.seriesId))
        }
        Unit
            }
            1 -> run {
                val params = p as MutableMap<String, Any?>
                // Fills the caller's mutable parameter map in place, taking sign_in_days from the
                // DoSignInBean target. Nothing is returned to read.
                params["sign_in_days"] = (target as DoSignInBean).currentContinuousDays
                Unit
            }
            2 -> run {
                val response = p as BasePageResponse<Any?>
        val activity = target as TradeOrderListActivity
        // The pull-to-refresh spinner stops on every response, before the rows are applied.
        activity.binding.swipeRefresh.isRefreshing = false
        val list = response.rows
        // Page 1 hands the rows to x and later pages to b, so page must still hold the number of
        // the page just loaded.
        if (activity.page == 1) {
            activity.adapter.x(list)
        } else {
            activity.adapter.b(list)
        }
        // A short page ends paging. With pageSize 20, a response of 7 rows calls h(false), while
        // exactly 20 rows calls g().
        if (list.size < activity.pageSize) {
            activity.adapter.m().h(false)
        } else {
            activity.adapter.m().g()
        }
        // Page is advanced only here, after the rows are applied, so the next request asks for the
        // following page.
        activity.page++
        Unit
            }
            3 -> run {
            // Only logged-in sessions reload tab 0, and only when that tab is a ManjuListFragment.
            // Otherwise the safe cast skips the reload.
            if (SessionManager.isLoggedIn()) {
                // 让首页对应 Fragment 刷新
                val f0 = (target as HomeTabsFragment).getTabFragment(0)
                (f0 as? ManjuListFragment)?.requestLoad(true, false)
            }
            Unit
            }
            4 -> run {
                val result = p as ListResult
        val list = result.list
        val loading = result.loading
        // showEmpty is true only while loading with no rows. That drives the loading view, and its
        // negation is stored in adapter.d.
        val showEmpty = loading && list.isEmpty()
        val f = target as DailyNewFragment

        val oldEmpty = f.adapter.d
        val newEmpty = !showEmpty
        val emptyChanged = oldEmpty != newEmpty
        f.adapter.d = newEmpty

        val prev = f.currentList
        // The list is compared by reference, so a new instance with equal content is still pushed.
        // The same instance is pushed again only when d flipped while the list is empty.
        val needRefresh = (prev !== list) || (emptyChanged && list.isEmpty())

        if (needRefresh) {
            f.adapter.x(list)
            f.currentList = list
        }
        f.binding.loading.visibility = if (showEmpty) View.VISIBLE else View.GONE

        // The swipe spinner shows only while loading rows already on screen; a first load with no
        // rows uses the loading view instead.
        f.binding.swipeRefresh.isRefreshing =
            loading && !list.isEmpty()

        // 3) 更新 empty 视图错误状态
        val failed = result.failed
        // The empty view from l() may be null, and then both the retry button and tip updates are
        // skipped.
        val empty = f.adapter.l()
        empty?.findViewById<View>(R.id.mEmptyRetryButton)?.visibility =
            if (failed) View.VISIBLE else View.GONE
        f.adapter.l()?.findViewById<TextView>(R.id.tvEmptyTip)?.setText(
            if (failed) R.string.home_load_failed_tap_to_retry else R.string.ui_common_empty
        )
        Unit
            }
            5 -> run {
                val uiState = p as HomeRecommendState
        val f = target as RecommendFeedFragment

        val loading = uiState.loading
        val snapshot = uiState.snapshot
        val showEmpty = loading && snapshot.records.isEmpty()

        val oldList = f.feedList
        val newList = snapshot.records

        // 1) 空态视觉开关
        val oldEmpty = f.adapter.d
        val newEmpty = !showEmpty
        val emptyChanged = oldEmpty != newEmpty
        f.adapter.d = newEmpty

        // 2) 列表数据推进
        val needRefresh = (oldList !== newList) || (emptyChanged && snapshot.records.isEmpty())

        if (needRefresh) {
            val old = f.feedList

            // An append is chosen only when the old list is a strict prefix of the new one. For
            // example, old has 10 items and new has 15 whose first 10 equal old, so b gets the
            // last 5. Anything else goes through x whole.
            if (old != null &&
                newList.size > old.size &&
                newList.subList(0, old.size) == old
            ) {
                // ✅ 真正的 loadMore：只追加新增部分
                f.adapter.b(newList.drop(old.size))
            } else {
                // ✅ 其他情况：刷新 / 首次加载 / 列表被重置 → 全量替换
                f.adapter.x(newList)
            }

            f.feedList = newList
        }

        // Runs on every state, even when no rows changed, so the anchor is retried after each
        // update.
        f.tryScrollToAnchor()

        // 3) 布局 loading
        f.binding.loading.visibility = if (showEmpty) View.VISIBLE else View.GONE
        // The spinner is suppressed during load-more, so only a top refresh over existing records
        // shows it.
        f.binding.swipeRefresh.isRefreshing =
            loading && !uiState.loadingMore && snapshot.records.isNotEmpty()

        // 4) 空态错误 UI
        val failedPage = uiState.failedPage
        // Only a failure on page 1 turns the empty view into an error with a retry button.
        // Failures on later pages are reported through m() only.
        val showErrorEmpty = failedPage == 1

        val empty = f.adapter.l()
        empty?.findViewById<View>(R.id.mEmptyRetryButton)?.visibility =
            if (showErrorEmpty) View.VISIBLE else View.GONE
        f.adapter.l()?.findViewById<TextView>(R.id.tvEmptyTip)?.setText(
            if (showErrorEmpty) R.string.home_load_failed_tap_to_retry else R.string.ui_common_empty
        )

        // 5) load more 状态
        f.adapter.m().j(snapshot.records.isNotEmpty())
        // Load-more state is settled only once loading stops. A failed page takes precedence over
        // hasMore, so i() runs even when more pages exist.
        if (!loading) {
            when {
                failedPage != null -> f.adapter.m().i()
                !snapshot.hasMore -> f.adapter.m().h(false)
                else -> f.adapter.m().g()
            }
        }
        Unit
            }
            6 -> run {
                val recordState = p as RecordState

        val loading = recordState.loading
        val items = recordState.records
        val showEmpty = loading && items.isEmpty()

        val f = target as RecordListFragment
        val oldEmpty = f.contentAdapter.d
        val newEmpty = !showEmpty
        val emptyChanged = (oldEmpty != newEmpty)
        f.contentAdapter.d = newEmpty

        val oldList = f.listItems
        val newList = items

        // Same rules as the feed branch, but the list is always handed to x whole, with no append
        // path.
        val needRefresh = (oldList !== newList) || (emptyChanged && items.isEmpty())
        if (needRefresh) {
            f.contentAdapter.x(items)
            f.listItems = items
        }
        f.binding.loading.visibility = if (showEmpty) View.VISIBLE else View.GONE
f.binding.swipeRefresh.isRefreshing = loading && !recordState.loadingMore && items.isNotEmpty()

        // 4) empty 视图错误状态
        val empty = f.contentAdapter.l()
        val failedPage = recordState.failedPage
        // As in the feed branch, a retry button appears only for a failed first page.
        val showErrorEmpty = (failedPage == 1)
        empty?.findViewById<View>(R.id.mEmptyRetryButton)?.visibility =
            if (showErrorEmpty) View.VISIBLE else View.GONE
        f.contentAdapter.l()?.findViewById<TextView>(R.id.tvEmptyTip)?.setText(
            if (showErrorEmpty) R.string.home_load_failed_tap_to_retry else R.string.ui_common_empty
        )

        // 5) load more 状态
        f.contentAdapter.m().j(items.isNotEmpty())
        if (!loading) {
            when {
                failedPage != null -> f.contentAdapter.m().i()
                !recordState.hasMore -> f.contentAdapter.m().h(false)
                else -> f.contentAdapter.m().g()
            }
        }
        Unit
            }
            7 -> run {
                val f = target as DeferredFragment
                // Pending is set every time. The refresh runs at once only while resumed;
                // otherwise pending stays true.
                f.pending = true
                if (f.isResumed) f.refresh(true)
                Unit
            }
            8 -> run {
                val event = p as ServiceConfigEvent
        // Events with any other action are ignored, so a popup receives only download_page values.
        if (event.action == "download_page") {
            AppSharePopup.showUrl(target as AppSharePopup, event.value)
        }
        Unit
            }
            9 -> run {
                val order = p as CoinRechargeOrderBean
        // Only orderStatus 1 completes the flow. The completion callback runs before dismiss, and
        // other statuses leave the dialog open.
        if (order.orderStatus == 1) {
            val payment = target as CoinRechargeQrPayDialog
            payment.onPaymentCompleted?.invoke()
            payment.dismiss()
        }
        Unit
            }
            10 -> run {
                val success = p as Boolean?
        val popup = target as CommentReplyPopup
        // The submitting flag is cleared and the send button refreshed on every outcome, so a
        // failed or null result lets the user send again.
        popup.isSubmitting = false
        popup.updateSendButton()
        // A null result counts as failure, like false, and keeps the popup open.
        if (success == true) {
            KeyboardUtil.hideKeyboard(popup.etReply)
            AppUtils.showToast(popup.activity.getString(R.string.series_new_details_comment_reply_sent))
            popup.onReplySuccess()
            popup.dismiss()
        }
        Unit
            }
            11 -> run {
                val success = p as Boolean
        val dialog = target as LoginSetPwdDialog
        // The submit state is reset before the success check, so failures leave the form usable.
        dialog.isSubmitting = false
        dialog.updateSubmitState()
        if (success) {
            AppUtils.showToast(dialog.context.getString(R.string.series_password_set_success))
            dialog.dismiss()
            // onSuccess runs after dismiss, once the dialog is already closed.
            dialog.onSuccess.invoke()
        }
        Unit
            }
            12 -> run {
                val success = p as Boolean?
        val dialog = target as SeriesGoldPayDialog
        // A result arriving after the dialog became inactive is dropped, and paying is left
        // untouched.
        if (!dialog.isActive) return@run Unit
        dialog.paying = false
        if (success == true) {
            SeriesViewModel.refreshAll(SeriesGoldPayDialog.viewModelOf(dialog))
            App.instance().unlockedEpisodes.l(listOf(dialog.episode))
            // Activity is checked again after the refresh and unlock calls, so the success layout
            // is applied only to a dialog that is still active.
            if (!dialog.isActive) return@run Unit
            dialog.unlockState = UnlockState.UNLOCK_SUCCESS
            // The popup root gets a fixed height for the success layout. The description, price
            // and button views below are then restyled, and the order of these steps does not
            // matter before requestLayout.
            dialog.popupRoot.layoutParams = dialog.popupRoot.layoutParams.apply {
                height = dialog.resources.getDimensionPixelSize(R.dimen.qb_px_245)
            }
            dialog.tvTitle.setText(R.string.series_new_details_unlock_success_title)
            dialog.ivCover.visibility = View.GONE
            dialog.validityDurationContainer.visibility = View.GONE
            dialog.tvSeriesDesc.apply {
                text = dialog.context.getString(R.string.series_new_details_unlock_success_subtitle, dialog.price)
                gravity = Gravity.CENTER
                alpha = 0.8f
                textSize = 14f
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = 0
                    marginStart = resources.getDimensionPixelSize(R.dimen.qb_px_25)
                    marginEnd = resources.getDimensionPixelSize(R.dimen.qb_px_25)
                    topMargin = resources.getDimensionPixelSize(R.dimen.qb_px_50)
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    startToEnd = ConstraintLayout.LayoutParams.UNSET
                }
            }
            dialog.tvPriceLabel.visibility = View.GONE
            dialog.tvPrice.visibility = View.GONE
            dialog.tvAvailable.visibility = View.GONE
            dialog.priceDivider.visibility = View.GONE
            dialog.btnPay.apply {
                text = dialog.context.getString(R.string.series_new_details_unlock_success_watch_now)
                isEnabled = true
                setBackgroundResource(R.drawable.series_sale_buy)
                setTextColor(ContextCompat.getColor(dialog.context, R.color.Tet_FFFFFFFF))
            }
            // Re-layout is requested once, after all size and visibility changes.
            dialog.requestLayout()
        } else {
            dialog.showError()
        }
        Unit
            }
            13 -> run {
                val episode = p as SeriesEpisodeList
                val popup = target as SeriesNewDetailsEpisodeSheetPopup
                // Duration comes from the episode first, then from its first source. If neither
                // parses as a number, the branch returns null at once.
                val seconds = episode.duration.toDoubleOrNull()
            ?: episode.episodeSources?.firstOrNull()?.duration?.toDoubleOrNull()
            ?: return@run null
                // Minutes are rounded up with a floor of 1. For example, 61 seconds gives
                // ceil(1.02) = 2 and 30 seconds gives 1. Zero or negative durations yield null.
                if (!(seconds <= 0.0)) {
                    val minutes = max(1, ceil(seconds / 60.0).toInt())
                    popup.context.getString(R.string.series_new_details_episode_length, minutes)
                } else {
                    null
                }
            }
            else -> run {
                // Handles every kind above 13, acting only on share_page events.
                val event = p as ServiceConfigEvent
        if (event.action == "share_page") {
            val popup = target as SeriesSharePopup
            // A blank seriesId on the episode falls back to the one in seriesVo, then to empty.
            // The link is the event value, then the id, then &inviteCode= and the stored
            // preference.
            val seriesId = popup.episode.seriesId.ifBlank { popup.episode.seriesVo?.seriesId.orEmpty() }
            SeriesSharePopup.showUrl(popup, event.value + seriesId + "&inviteCode=" + AppUtils.getPrefString("inviteCode"))
        }
        Unit
            }
        }
    }
}
