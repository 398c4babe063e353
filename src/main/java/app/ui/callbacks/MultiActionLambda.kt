/*
 * Serves as one function object for many screens and popups: the kind passed at construction picks
 * a branch, which casts target to its screen or popup and the argument to the value it expects.
 * List branches sync an adapter with incoming state: the rows, the empty view, the progress and
 * refresh spinners, the header error bar and load-more. Other branches react to results or events
 * by closing dialogs, showing toasts or building share URLs. Branch 12 returns a duration string
 * or null; every other branch returns Unit. A kind paired with the wrong target or argument type
 * throws ClassCastException on the cast.
 */
package app.ui.callbacks

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.api.HomeRecommendState
import app.viewmodel.RecordState as DailyNewUiState
import app.callbacks2.RecordsState
import app.callbacks2.ServiceEvent
import app.callbacks2.UserViewModel
import app.cover.AppUtils
import app.cover.LoginManager
import app.home.DailyNewFragment
import app.home.FragmentPagerHost
import app.home.HomeFragment2
import app.home.PurchaseListFragment
import app.home.RankingListFragment
import app.home.RecommendFragment
import app.core.App as AppContainer
import app.ui.callback.PayStatus
import app.keyboard.KeyboardUtils
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.BasePageResponse
import com.talvatro.tianju.network.bean.CoinRechargeOrderBean
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.ui.activity.TradeOrderListActivity
import com.talvatro.tianju.ui.popup.AppSharePopup
import com.talvatro.tianju.ui.popup.CoinRechargeQrPayDialog
import com.talvatro.tianju.ui.popup.CommentReplyPopup
import com.talvatro.tianju.ui.popup.LoginSetPwdDialog
import com.talvatro.tianju.ui.popup.SeriesGoldPayDialog
import com.talvatro.tianju.ui.popup.SeriesNewDetailsEpisodeSheetPopup
import com.talvatro.tianju.ui.popup.SeriesSharePopup
import kotlin.math.ceil
import kotlin.math.max
import com.talvatro.tianju.ui.helper.RecentPlayBanner as MiniPlayerBar

/**
 * kind and target must match, since each branch casts target without a check.
 */
class MultiActionLambda(val target: Any, val kind: Int) :
    kotlin.jvm.internal.Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        val arg = p1
        when (kind) {
            0 -> {
                val page = arg as BasePageResponse<CoinRechargeOrderBean>
                val activity = target as TradeOrderListActivity
                activity.binding.refreshLayout.isRefreshing = false
                val items = page.rows
                // Page 1 replaces the rows and any later page appends to them.
                if (activity.pageNum == 1) activity.adapter.setList(items) else activity.adapter.addData(items)

                // A short page ends paging: with pageSize 20, a page of 12 rows turns load-more
                // off, while a full 20 only marks the current load complete.
                if (items.size < activity.pageSize) {
                    activity.adapter.loadMoreModule.isEnableLoadMore = false
                } else {
                    activity.adapter.loadMoreModule.loadMoreComplete()
                }
                // pageNum advances after every delivered page, including page 1, so it names the
                // next page to request.
                activity.pageNum += 1
            }
            1 -> {
                // The list contents are not used; its arrival only triggers a reload, and only for
                // a logged-in user whose first tab is a HomeFragment2.
                arg as List<*>
                if (LoginManager.isLoggedIn()) {
                    (target as FragmentPagerHost).getTabFragment(0)
                        .let {
                            if (it is HomeFragment2) {
                                it.loadData(refresh = true)
                            }
                        }
                }
            }
            2 -> {
                val ui = arg as RecordsState
                val albums = ui.records
                val isLoading = ui.loading
                // An initial load means loading with nothing to show yet; the progress bar is
                // shown instead of the empty view.
                val isInitialLoad = isLoading && albums.isEmpty()
                val fragment = target as RankingListFragment
                val contentVisible = !isInitialLoad
                // contentVisible is false only during an initial load, which turns the adapter's
                // empty view off.
                val visibilityChanged = fragment.adapter.isUseEmpty != contentVisible
                fragment.adapter.isUseEmpty = contentVisible
                // Rows are reset when a different list instance arrives (an identity check, not
                // equality), or when the list is empty and the empty-view switch just changed;
                // e.g. a load ending with zero records flips isUseEmpty to true and setList(empty)
                // redraws.
                if (fragment.items !== albums || visibilityChanged && albums.isEmpty()) {
                    fragment.adapter.setList(albums)
                    fragment.items = albums
                }
                fragment.binding!!.progressBar.visibility = if (isInitialLoad) View.VISIBLE else View.GONE
                // The pull-to-refresh spinner shows only while reloading over existing records; an
                // initial load uses the progress bar instead.
                fragment.binding!!.refreshLayout.isRefreshing = isLoading && albums.isNotEmpty()
                val headerView = fragment.adapter.headerLayout
                val failedLayout = headerView?.findViewById<View>(R.id.batchBar)
                // On failure, the header's batchBar is shown and resetRulesButton switches to the
                // error text.
                failedLayout?.visibility = if (ui.failed) View.VISIBLE else View.GONE
                headerView?.findViewById<TextView>(R.id.resetRulesButton)?.setText(
                    if (ui.failed) R.string.unknown_error else R.string.top_100
                )
            }
            3 -> {
                val ui = arg as HomeRecommendState
                val isLoading = ui.loading
                val snapshot = ui.snapshot
                val posts = snapshot.records
                val isInitialLoad = isLoading && posts.isEmpty()
                val fragment = target as RecommendFragment
                val contentVisible = !isInitialLoad
                val visibilityChanged = fragment.adapter.isUseEmpty != contentVisible
                fragment.adapter.isUseEmpty = contentVisible
                // Uses the same reset rule as the ranking branch, with an append path added.
                if (fragment.items !== posts || visibilityChanged && posts.isEmpty()) {
                    val previous = fragment.items
                    // If the new list starts with all of the previous rows, only the tail is
                    // appended; e.g. 20 old rows and 30 new ones with an equal first 20 add 10
                    // rows. Any other change replaces the whole list.
                    if (previous != null && posts.size > previous.size &&
                        posts.subList(0, previous.size) == previous
                    ) {
                        fragment.adapter.addData(posts.drop(previous.size))
                    } else {
                        fragment.adapter.setList(posts)
                    }
                    fragment.items = posts
                }
                // The scroll anchor is restored after every state, whether or not the rows
                // changed.
                fragment.restoreScrollAnchor()
                fragment.binding!!.progressBar.visibility = if (isInitialLoad) View.VISIBLE else View.GONE
                fragment.binding!!.refreshLayout.isRefreshing =
                    isLoading && !ui.loadingMore && posts.isNotEmpty()
                // Only a failed first page shows the header error; failures on later pages are
                // handled by the load-more logic below.
                val failed = ui.failedPage == 1
                val headerView = fragment.adapter.headerLayout
                headerView?.findViewById<View>(R.id.batchBar)?.visibility =
                    if (failed) View.VISIBLE else View.GONE
                headerView?.findViewById<TextView>(R.id.resetRulesButton)
                    ?.setText(if (failed) R.string.unknown_error else R.string.top_100)
                // Load-more is on whenever there are posts. Once loading stops, any failed page
                // ends it, no further pages turns it off, and otherwise the current load is marked
                // complete.
                fragment.adapter.loadMoreModule.isEnableLoadMore = posts.isNotEmpty()
                if (!isLoading) {
                    when {
                        ui.failedPage != null -> fragment.adapter.loadMoreModule.loadMoreEnd()
                        !snapshot.hasMore -> fragment.adapter.loadMoreModule.isEnableLoadMore = false
                        else -> fragment.adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            4 -> {
                val ui = arg as DailyNewUiState
                val isLoading = ui.loading
                // A page's records are never null, so the list is the adapter's own element type.
                @Suppress("UNCHECKED_CAST")
                val indexes = ui.records as List<Any>
                val isInitialLoad = isLoading && indexes.isEmpty()
                val fragment = target as DailyNewFragment
                val contentVisible = !isInitialLoad
                val visibilityChanged = fragment.adapter.isUseEmpty != contentVisible
                fragment.adapter.isUseEmpty = contentVisible
                // Same reset rule as the ranking branch: a new list always replaces the rows, with
                // no append path.
                if (fragment.items !== indexes || visibilityChanged && indexes.isEmpty()) {
                    fragment.adapter.setList(indexes)
                    fragment.items = indexes
                }
                fragment.binding.progressBar.visibility = if (isInitialLoad) View.VISIBLE else View.GONE
                fragment.binding.refreshLayout.isRefreshing =
                    isLoading && !ui.loadingMore && indexes.isNotEmpty()
                val failed = ui.failedPage == 1
                val headerView = fragment.adapter.headerLayout
                headerView?.findViewById<View>(R.id.batchBar)?.visibility =
                    if (failed) View.VISIBLE else View.GONE
                headerView?.findViewById<TextView>(R.id.resetRulesButton)
                    ?.setText(if (failed) R.string.unknown_error else R.string.top_100)
                fragment.adapter.loadMoreModule.isEnableLoadMore = indexes.isNotEmpty()
                if (!isLoading) {
                    when {
                        ui.failedPage != null -> fragment.adapter.loadMoreModule.loadMoreEnd()
                        // hasMore is read from the state itself here, whereas the recommend branch
                        // reads it from the snapshot.
                        !ui.hasMore -> fragment.adapter.loadMoreModule.isEnableLoadMore = false
                        else -> fragment.adapter.loadMoreModule.loadMoreComplete()
                    }
                }
            }
            5 -> {
                arg as List<*>
                val fragment = target as PurchaseListFragment
                // The refresh is recorded as pending and runs now only if the fragment is resumed;
                // otherwise just the flag is left set.
                fragment.pendingRefresh = true
                if (fragment.isResumed) fragment.loadPage(true)
            }
            6 -> {
                val hasRecent = arg as Boolean
                (target as MiniPlayerBar).let {
                    // The flag is stored before the bar recomputes its visibility, which reads it.
                    it.recentPlayVisible = hasRecent
                    it.updateVisibility()
                }
            }
            7 -> {
                val event = arg as ServiceEvent
                // Only download_page events are handled, and the event value is passed on as the
                // URL to show.
                if (event.name == "download_page") {
                    AppSharePopup.showUrl(target as AppSharePopup, event.value)
                }
            }
            8 -> {
                val status = arg as CoinRechargeOrderBean
                // Only orderStatus 1 runs the optional onPaymentCompleted callback and closes the
                // dialog; any other status leaves it open.
                if (status.orderStatus == 1) {
                    (target as CoinRechargeQrPayDialog).let {
                        it.onPaymentCompleted?.invoke()
                        it.dismiss()
                    }
                }
            }
            9 -> {
                val success = arg as Boolean?
                (target as CommentReplyPopup).let {
                    // The submitting flag is cleared and the button refreshed on every result,
                    // including null or false, so the reply can be sent again.
                    it.isSubmitting = false
                    it.updateSendButton()
                    // A null result counts as failure. On success the keyboard is hidden before
                    // the popup closes.
                    if (success == true) {
                        KeyboardUtils.hideKeyboard(it.etReply)
                        AppUtils.showToast(it.activity.getString(R.string.comment_reply_success))
                        it.onReplySuccess()
                        it.dismiss()
                    }
                }
            }
            10 -> {
                val success = arg as Boolean?
                (target as LoginSetPwdDialog).let {
                    it.isSubmitting = false
                    it.updateSubmitButton()
                    if (success == true) {
                        AppUtils.showToast(it.context.getString(R.string.reset_password_success))
                        // Unlike the reply popup, this dialog is dismissed before its success
                        // callback runs.
                        it.dismiss()
                        it.onSuccess()
                    }
                }
            }
            11 -> {
                val success = arg as Boolean?
                (target as SeriesGoldPayDialog).let {
                    // A result that arrives once the view is no longer ready is dropped, leaving
                    // payRequested unchanged.
                    if (!it.viewReady) return@let
                    it.payRequested = false
                    if (success == true) {
                        UserViewModel.onCompleteRefresh(it.userRequestModel)
                        // The series id is posted to the shared unlockedEpisodes LiveData as a
                        // one-item list; postValue accepts calls from any thread.
                        AppContainer.getInstance().unlockedEpisodes.postValue(listOf(it.seriesId))
                        if (it.viewReady) {
                            // On success the dialog is rebuilt in place as a confirmation: fixed
                            // height, cover, content and price views hidden, description centered,
                            // and the pay button relabeled and enabled.
                            it.payStatus = PayStatus.UNLOCK_SUCCESS
                            it.containerLayout.layoutParams = it.containerLayout.layoutParams.also { lp ->
                                lp.height = it.resources.getDimensionPixelSize(R.dimen.dpf_198)
                            }
                            it.tvTitle.setText(R.string.unlock_success)
                            it.ivCover.visibility = View.GONE
                            it.contentView.visibility = View.GONE
                            it.tvSeriesDesc.text = it.context.getString(
                                R.string.unlock_success_desc,
                                it.seriesTitle
                            )
                            it.tvSeriesDesc.gravity = Gravity.CENTER
                            it.tvSeriesDesc.alpha = 0.8f
                            it.tvSeriesDesc.textSize = 14f
                            // Clearing startToEnd detaches the description from its left
                            // neighbour, so it spans parent start to end between the dpf_16
                            // margins.
                            it.tvSeriesDesc.layoutParams =
                                (it.tvSeriesDesc.layoutParams as ConstraintLayout.LayoutParams).apply {
                                    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                                    marginStart = it.tvSeriesDesc.resources
                                        .getDimensionPixelSize(R.dimen.dpf_16)
                                    marginEnd = it.tvSeriesDesc.resources
                                        .getDimensionPixelSize(R.dimen.dpf_16)
                                    topMargin = it.tvSeriesDesc.resources
                                        .getDimensionPixelSize(R.dimen.dpf_43)
                                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                                    startToEnd = ConstraintLayout.LayoutParams.UNSET
                                }
                            it.tvDiscount.visibility = View.GONE
                            it.tvPrice.visibility = View.GONE
                            it.tvAvailable.visibility = View.GONE
                            it.viewDivider.visibility = View.GONE
                            it.btnPay.text = it.context.getString(R.string.i_got_it)
                            it.btnPay.isEnabled = true
                            it.btnPay.setBackgroundResource(R.drawable.bg_solid_12_blue)
                            it.btnPay.setTextColor(
                                ContextCompat.getColor(it.context, R.color.white)
                            )
                            // A layout pass is requested after the size and constraint changes.
                            it.requestLayout()
                        }
                    } else {
                        // On failure only the pay button is refreshed.
                        it.updatePayButton()
                    }
                }
            }
            12 -> {
                val episodeList = arg as SeriesEpisodeList
                val popup = target as SeriesNewDetailsEpisodeSheetPopup
                // Duration in seconds, falling back to the first episode source
                val seconds = episodeList.duration.toDoubleOrNull()
                    ?: episodeList.episodeSources?.firstOrNull()?.duration?.toDoubleOrNull()
                    ?: return null
                // If neither duration parses, the result is null, and so is a non-positive one.
                // Otherwise minutes round up with a floor of 1: 30 s gives 1, 61 s gives 2 and 120
                // s gives 2.
                return if (seconds <= 0.0) null else popup.context.getString(
                    R.string.episode_duration_minutes,
                    max(1, ceil(seconds / 60.0).toInt())
                )
            }
            else -> {
                val event = arg as ServiceEvent
                // Only share_page events are handled. The QR content is the event value, then the
                // series id, then the stored inviteCode.
                if (event.name == "share_page") {
                    (target as SeriesSharePopup).let { popup ->
                        val resolvedSeriesId = popup.seriesEpisodeList.seriesId.ifBlank {
                            popup.seriesEpisodeList.seriesVo?.seriesId.orEmpty()
                        }
                        // A blank seriesId falls back to seriesVo's id, and then to an empty
                        // string.
                        popup.showQrCode(
                            event.value + resolvedSeriesId +
                                "&inviteCode=" + AppUtils.getStringPref("inviteCode")
                        )
                    }
                }
            }
        }
        // Every branch except 12 ends here with Unit; branch 12 has already returned its string or
        // null.
        return Unit
    }
}
