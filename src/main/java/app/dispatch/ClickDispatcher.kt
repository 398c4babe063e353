/*
 * Routes a tap to one of many unrelated actions, chosen by an integer kind fixed when the listener
 * is built, with the receiver cast from an untyped target. The target's runtime type must match
 * the kind, or the cast throws ClassCastException. Most branches fall through to the analytics
 * click-tracking call at the end. Kinds 3, 4, 5 and 6 return early, so those taps
 * are never tracked.
 */
package app.dispatch

import android.animation.ValueAnimator
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.animation.SlideUpdateListener
import app.episode.list.EpisodeListFragment
import app.feed2.PlayerDefaults
import app.cover.LoginManager as SessionManager
import app.home.BaseSeriesListFragment
import app.home.DailyNewFragment
import app.home.HomeFragment
import app.home.ListFragmentState
import app.home.PagedListFragment
import app.home.PlayRecordsFragment
import app.home.RankFragment
import app.home.RecommendFeedFragment
import app.listener.ToggleCallback
import app.state.ItemStateHolder
import app.state.LoadState
import app.viewmodel.CollectionViewModel
import app.callbacks2.DailyNewViewModel
import app.widget.ChoiceDialog
import app.widget.ConfirmDialog
import app.widget.InputDialog
import app.widget.PromptDialog
import com.google.android.material.datepicker.k_2
import com.google.android.material.textfield.b_2
import com.google.android.material.textfield.d_2
import com.google.android.material.textfield.j_2
import com.talvatro.tianju.ui.activity.AgreementWebActivity
import com.talvatro.tianju.ui.activity.CoinRechargeWebActivity
import com.talvatro.tianju.ui.activity.ContactUsActivity
import com.talvatro.tianju.ui.activity.CreatorWebActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.DramaListActivity
import com.talvatro.tianju.ui.activity.MainActivity
import com.talvatro.tianju.ui.activity.SearchActivity
import com.talvatro.tianju.ui.activity.SeriesDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import com.talvatro.tianju.ui.activity.SettingsActivity
import com.talvatro.tianju.ui.activity.SystemNotificationDetailActivity
import com.talvatro.tianju.ui.view.ArrowToggleView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Click listener that runs one of several actions on [target], chosen by [kind].
 */
class ClickDispatcher(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val p2 = target as EpisodeViewHolder
                // Report the tapped position to the listener
                val listener = p2.pageListener
                // Both the listener and the episode list must be set, or the tap does nothing.
                if (listener != null && p2.episodeList != null) {
                    // During a layout pass the adapter position can be NO_POSITION while the
                    // holder still has a layout position, so that is used as a fallback; if both
                    // are NO_POSITION nothing is reported.
                    var position = p2.bindingAdapterPosition
                    if (position == RecyclerView.NO_POSITION) {
                        position = p2.layoutPosition
                    }
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onPageSelected(position)
                    }
                }
            }
            2 -> {
                val p2 = target as ItemStateHolder
                val state = p2.state
                // Show the loading state again, then notify the listener
                if (state == LoadState.Fail) {
                    if (state != LoadState.Loading) {
                        p2.state = LoadState.Loading
                        val adapter = p2.adapter
                        // The state is set to Loading before notifyItemChanged so that the rebind
                        // draws the loading footer.
                        adapter.notifyItemChanged(p2.position())
                        p2.state = LoadState.Loading
                        val hostView = adapter.hostView
                        if (hostView == null) {
                            p2.loadMoreListener?.onLoadMore()
                        } else {
                            // With a host view attached, the work is posted as a
                            // RunnableDispatcher of kind 3 instead of calling onLoadMore directly.
                            hostView.post(RunnableDispatcher(p2, 3))
                        }
                    }
                } else if (state == LoadState.Complete) {
                    if (state != LoadState.Loading) {
                        p2.state = LoadState.Loading
                        val adapter = p2.adapter
                        adapter.notifyItemChanged(p2.position())
                        p2.state = LoadState.Loading
                        val hostView = adapter.hostView
                        if (hostView == null) {
                            p2.loadMoreListener?.onLoadMore()
                        } else {
                            hostView.post(RunnableDispatcher(p2, 3))
                        }
                    }
                }
            }
            1 -> {
                val v1 = target as ArrowToggleView
                val value = v1.rotationAngle
                // Reverse the state of the arrow
                var endAngle = 0f
                // Only an angle of exactly 0 flips to 180; any other angle returns to 0. For
                // example, 0 animates to 180 with descending true, and 180 animates to 0 with
                // descending false.
                if (value == 0f) endAngle = 180f
                val isDescending = endAngle == 180f
                // The animation starts from the current angle, so a tap during a running animation
                // reverses from wherever the arrow is.
                val animator = ValueAnimator.ofFloat(value, endAngle)
                animator.setDuration(300)
                val slideUpdateListener = SlideUpdateListener(v1, 0)
                animator.addUpdateListener(slideUpdateListener)
                animator.start()
                // Callback status change
                val toggleChangeListener = v1.onToggleChangeListener
                if (toggleChangeListener != null) {
                    // The toggle listener is assumed to be a ToggleCallback wrapping an
                    // EpisodeListFragment; any other listener type throws here.
                    val p2 = (toggleChangeListener as ToggleCallback).target as EpisodeListFragment
                    if (p2.enabled) {
                        // The sort order is written to the shared PlayerDefaults before the list
                        // changes, so other screens reading it see the new order.
                        PlayerDefaults.sortDescending = isDescending
                        val sortController = p2.sortController
                        if (sortController != null) {
                            // A present sort controller re-sorts in place; without one the whole
                            // fragment list is refreshed instead.
                            sortController.setDescending(isDescending)
                        } else {
                            p2.refresh()
                        }
                    }
                }
            }
            3 -> {
                (target as k_2).f()
                return
            }
            4 -> {
                val p2 = target as b_2
                val editText = p2.i
                if (editText != null) {
                    editText.text?.clear()
                    p2.q()
                }
                // Returning here skips the click tracking at the end of onClick.
                return
            }
            5 -> {
                (target as d_2).u()
                return
            }
            6 -> {
                val p2 = target as j_2
                val editText = p2.f
                if (editText != null) {
                    // selectionEnd is saved first so the cursor can be put back after the
                    // transformation method changes; a value of -1 (no selection) is not restored.
                    val position = editText.selectionEnd
                    val current = p2.f
                    // The field switches between masked and plain text: an active
                    // PasswordTransformationMethod is removed, otherwise one is applied.
                    p2.f!!.transformationMethod = (if (current != null && current.transformationMethod is PasswordTransformationMethod) {
                        null
                    } else PasswordTransformationMethod.getInstance())
                    if (position >= 0) p2.f!!.setSelection(position)
                    p2.q()
                }
                return
            }
            // Going through the back-press dispatcher lets any registered back callbacks run
            // before the default handling.
            7 -> (target as AgreementWebActivity).onBackPressedDispatcher.onBackPressed()
            8 -> (target as CoinRechargeWebActivity).finish()
            9 -> (target as ContactUsActivity).finish()
            // These web screens step back through their own goBack method instead of finishing.
            10 -> (target as CreatorWebActivity).goBack()
            11 -> (target as CustomServiceWebActivity).goBack()
            // Both this kind and kind 13 open the settings screen from their activity.
            12 -> (target as DramaListActivity).let {
                it.startActivity(Intent(it, SettingsActivity::class.java))
            }
            14 -> (target as SeriesDetailsActivity).finish()
            15 -> (target as SeriesRewardWeeklyActivity).finish()
            16 -> (target as SettingsActivity).finish()
            17 -> (target as SystemNotificationDetailActivity).finish()
            13 -> (target as MainActivity).let {
                it.startActivity(Intent(it, SettingsActivity::class.java))
            }
            18 -> (target as PromptDialog).onConfirm.invoke()
            19 -> (target as ConfirmDialog).let { if (it.message != null) it.onConfirm?.invoke() }
            20 -> (target as ChoiceDialog).let { if (it.secondary != null) it.onPrimary.invoke() }
            21 -> (target as InputDialog).onSubmit.invoke()
            22 -> (target as PlayRecordsFragment).refreshIfVisible()
            23 -> (target as BaseSeriesListFragment).let {
                // A load is requested only for a logged-in session whose fragment reports it can
                // load.
                if (SessionManager.isLoggedIn()) {
                    if (it.canLoad()) it.requestLoad(true, false)
                }
            }
            24 -> (target as PagedListFragment).let {
                // Resetting to page 1 and turning load-more back on restarts paging from the first
                // page.
                it.page = 1
                it.adapter.loadMoreModule().setEnableLoadMore(true)
                it.requestPage()
            }
            // The search screen is opened with the "type" extra set to "manju".
            25 -> (target as HomeFragment).startActivity(Intent(target.requireContext(), SearchActivity::class.java).putExtra("type", "manju"))
            // Reading viewModelLazy.value creates the view model if it does not yet exist; it must
            // be a CollectionViewModel.
            26 -> (target as ListFragmentState).let { (it.viewModelLazy.value as CollectionViewModel).refresh() }
            27 -> (target as RankFragment).showLoading()
            28 -> (target as RecommendFeedFragment).viewModel.feedLoader().refresh(true)
            else -> (target as DailyNewFragment).let { (it.viewModelLazy.value as DailyNewViewModel).refresh(true) }
        }
        // This runs only for branches that fall through, after their action has completed.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
