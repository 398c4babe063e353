package R

import M.G0_2
import T5.G_2
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import click.ClickThrottle
import com.talvatro.tianju.R
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.CreatorApplyActivity
import com.talvatro.tianju.ui.activity.CreatorRewardRecordsActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import com.talvatro.tianju.ui.activity.FilterActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.PlayRecordActivity
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.talvatro.tianju.ui.activity.SeriesEpisodeManageActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.activity.SeriesRewardRankActivity
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import com.talvatro.tianju.ui.activity.WeekUpdateActivity
import fragment.RefreshableFragment
import fragment.SeriesListFragment
import fragment.TabPagerFragment
import list.ProblemImageAdapter
import list.SectionTabHelper
import list.SeriesEntry
import list.SeriesItemAdapter
import navigation.EpisodeIntents
import playback.PlaybackReporter
import playback.ProgressReportTask
import playback.ServiceRunnable
import scroll.TargetSmoothScroller
import util.AppState
import app.cover.AppUtils
import app.ui.callbacks.CreatorApplyClickListener
import app.databinding.TabPagerBinding
import app.callbacks2.ContentViewModel
import app.callbacks2.SeriesViewModel

/**
 * One listener class shared by many screens; [kind] selects which screen's
 * behaviour runs and [target] is the object it acts on.
 */
class MultiListener(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : F4.a_2, F5.a_2, A1.j_2, M.t_2, n1.a_2, T1.d_2, e.b_2, T1.b_2, H0.i, S.j_2, com.google.android.material.tabs.h {

    // Header provider backed by an empty map.
    constructor() : this(c6.p_2.d, 2)

    /**
     * Applies window insets for the screen picked by kind. Inset fields a, b, c and d are used as
     * left, top, right and bottom. The insets are returned unconsumed.
     */
    override fun A(view: View, insets: G0_2): G0_2 {
        when (kind) {
            6 -> {
                val activity = target as CoinCardRedeemActivity
                val impl = insets.a
                val statusBars = impl.f(1)
                val navigationBars = impl.f(2)
                val ime = impl.f(8)
                // Only side padding is set here, because the toolbar absorbs the top inset and the
                // scroll view absorbs the bottom one.
                view.setPadding(navigationBars.a, 0, navigationBars.c, 0)
                val toolbar: View = activity.binding.toolbar as ConstraintLayout
                val layoutParams = toolbar.layoutParams as ViewGroup.LayoutParams
                // The toolbar grows by the status bar height so its 48dp content sits below it.
                // For example, at density 2.75 with a 66px status bar: 132 + 66 = 198px.
                layoutParams.height = (48 * activity.resources.displayMetrics.density).toInt() + statusBars.b
                toolbar.layoutParams = layoutParams
                (activity.binding.scrollView as NestedScrollView).setPadding(0, 0, 0, Math.max(navigationBars.d, ime.d))
                return insets
            }
            7 -> {
                val activity = target as CoinRechargeActivity
                val impl = insets.a
                val statusBars = impl.f(1)
                val navigationBars = impl.f(2)
                view.setPadding(navigationBars.a, 0, navigationBars.c, 0)
                val toolbar: View = activity.binding.toolbar as ConstraintLayout
                val params = toolbar.layoutParams as x.c_2
                // 56dp plus the top inset, so the toolbar extends behind the status bar.
                params.height = activity.dp(56) + statusBars.b
                toolbar.layoutParams = params
                (activity.binding.bottomContainer as FrameLayout)
                    .setPadding(activity.dp(16), activity.dp(12), activity.dp(16), activity.dp(8) + navigationBars.d)
                return insets
            }
            20 -> {
                val activity = target as SeriesRewardRankActivity
                val systemBars = insets.a.f(7)
                val rankToolbar: View = activity.binding.g as FrameLayout
                val params = rankToolbar.layoutParams as x.c_2
                // Here the toolbar is shifted with a top margin instead of being made taller.
                params.topMargin = systemBars.b
                rankToolbar.layoutParams = params
                (activity.binding.b as ConstraintLayout).setPadding(systemBars.a, 0, systemBars.c, systemBars.d)
                return insets
            }
            else -> {
                val activity = target as SeriesRewardWeeklyActivity
                val systemBars = insets.a.f(7)
                val weeklyToolbar: View = activity.binding.weeklyToolbar as FrameLayout
                val params = weeklyToolbar.layoutParams as x.c_2
                params.topMargin = systemBars.b
                weeklyToolbar.layoutParams = params
                (activity.binding.rootLayout as ConstraintLayout).setPadding(systemBars.a, 0, systemBars.c, systemBars.d)
                return insets
            }
        }
    }

    /**
     * Pull-to-refresh handler for the screen picked by kind.
     */
    override fun a() {
        when (kind) {
            18 -> {
                val activity = target as SeriesEpisodeManageActivity
                // A blank series id skips loading entirely.
                if (!activity.seriesId.isBlank()) {
                    val vm = activity.viewModel
                    vm.loadSeriesEpisodes(activity.seriesId)
                }
            }
            26 -> {
                val fragment = target as RefreshableFragment
                fragment.markRefreshing(true)
                fragment.requestData()
            }
            else -> {
                val fragment = target as SeriesListFragment
                (fragment.viewModel.value as SeriesViewModel).refresh()
            }
        }
    }

    /**
     * Periodic tick from the player service: it reports progress, then checks the sleep timer.
     */
    override fun accept(value: Any?) {
        val service = target as MusicPlayerService
        if (service.isPlaying) {
            service.progressNotifier.refresh()
            val track = service.currentTrack
            if (track != null) {
                val positionMs = service.currentPositionMs()
                val seriesId = track.seriesId
                if (seriesId != null && !seriesId.isBlank()) {
                    val episodeId = track.episodeId
                    if (episodeId != null && !episodeId.isBlank()) {
                        if (AppState.isLoggedIn()) {
                            // A change of series starts a new session rather than reporting a
                            // position for the old one.
                            if (seriesId != PlaybackReporter.lastSeriesId) {
                                PlaybackReporter.startSession(seriesId, episodeId)
                            } else {
                                // Report the position at most once a minute.
                                val now = System.currentTimeMillis()
                                if (now - PlaybackReporter.lastReportTime >= 60000L) {
                                    PlaybackReporter.lastReportTime = now
                                    // Whole seconds, clamped to at least 0. For example, 125400 ms
                                    // gives 125.
                                    val seconds = (positionMs / 1000).toInt().coerceAtLeast(0)
                                    val task = ProgressReportTask(seriesId, seconds, episodeId, null)
                                    G_2.i(PlaybackReporter.scope, null, null, task, 3)
                                }
                            }
                        }
                    }
                }
            }
        }
        // This runs on every tick, whether or not anything is playing.
        service.executor.execute(ServiceRunnable(service, 3))
        // Sleep timer has run out.
        if (IndexActivity.sleepTimerEndAt != 0L && System.currentTimeMillis() > IndexActivity.sleepTimerEndAt) {
            IndexActivity.sleepTimerEndAt = 0L
            IndexActivity.sleepTimerLabel = "0"
            if (service.isPlaying) {
                service.stopPlayback()
                // The stop is only signalled when playback was actually running.
                ProjectApplication.state.playbackStopped.l(true)
            }
        }
    }

    /**
     * Load-more handler for the screen picked by kind.
     */
    override fun d() {
        when (kind) {
            9 -> (target as CreatorRewardRecordsActivity).loadRecords(false)
            11 -> (target as DramaMoreActivity).loadDramas(false)
            13 -> (target as FilterActivity).loadMore()
            14 -> (target as MyRewardActivity).loadRewards(false)
            16 -> (target as PlayRecordActivity).loadMore()
            else -> (target as WeekUpdateActivity).loadMore()
        }
    }

    /**
     * Activity-result handler. A result code of -1 is Activity.RESULT_OK.
     */
    override fun k(value: Any?) {
        val result = value as e.a_2
        when (kind) {
            10 -> {
                val dialog = target as CustomServiceWebActivity
                val path = dialog.filePathCallback
                if (path != null) {
                    // The callback is cleared before it is delivered, so it can fire only once
                    // even if another result arrives.
                    dialog.filePathCallback = null
                    path.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.a, result.b))
                }
            }
            15 -> {
                val binding = target as MySettingsActivity
                if (result.a == -1) {
                    // If the extra is missing, the current app language is used.
                    val str = result.b?.getStringExtra("language_settings_language") ?: AppUtils.getLanguage(binding)
                    binding.languageName = AppUtils.languageLabel(str!!)
                    binding.updateLanguageView()
                }
            }
            else -> {
                val binding: Activity = target as ResetPasswordVerifyActivity
                if (result.a == -1) {
                    binding.finish()
                }
            }
        }
    }

    override fun c(view: NestedScrollView, scrollY: Int) {
        val activity = target as SeriesNewDetailsActivity
        // Nothing fades while headerHeight is not positive.
        if (activity.headerHeight > 0) {
            // Header fade from 0 to 1 over the distance headerHeight - toolbarHeight. For example,
            // with 600 - 200 = 400 and scrollY 200, alpha is 0.5. max(..., 1) keeps the divisor
            // positive.
            val alpha = (scrollY.toFloat() / Math.max(activity.headerHeight - activity.toolbarHeight, 1)).coerceIn(0f, 1f)
            activity.binding.toolbarBackground.alpha = alpha
            val shouldShow = alpha >= 0.5f
            // The icon and status bar are only swapped when alpha crosses 0.5, not on every scroll
            // event.
            if (shouldShow != activity.isToolbarOpaque) {
                activity.isToolbarOpaque = shouldShow
                val isDarkMode = (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                if (shouldShow) {
                    (activity.binding.toolbar as Toolbar).navigationIcon = ContextCompat.getDrawable(activity, if (isDarkMode) 2131689787 else 2131689477)
                    activity.setLightStatusBar(!isDarkMode)
                } else {
                    (activity.binding.toolbar as Toolbar).navigationIcon = ContextCompat.getDrawable(activity, 2131689478)
                    activity.setLightStatusBar(false)
                }
            }
        }
        // The sticky tab bar is only considered once tabStickyOffset is positive.
        if (activity.tabStickyOffset > 0) {
            val sticky = scrollY >= activity.tabStickyOffset
            if (sticky != activity.isTabSticky) {
                activity.isTabSticky = sticky
                (((activity.binding.tabBar as TabPagerBinding).rootLayout as ConstraintLayout) as View).visibility = if (sticky) View.VISIBLE else View.GONE
                ((activity.binding.flTabSticky as FrameLayout) as View).visibility = if (sticky) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Item-click handler for the adapter or helper picked by kind.
     */
    override fun b(h1: S1.h<*, *>, view: View, position: Int) {
        when (kind) {
            12 -> {
                val avatarView = view.findViewById<ImageView>(R.id.iv_screenshot)
                val binding = target as FeedbackDetailActivity
                binding.showImageViewer(binding.binding.rvProblemImages, avatarView!!, (binding.imageAdapter.value as ProblemImageAdapter).b.toList(), position)
            }
            23 -> {
                val modify = target as SeriesItemAdapter
                val markedTimes = modify.b.getOrNull(position) as? SeriesEntry
                if (markedTimes != null) {
                    // Ignore clicks that come within 500 ms of the last one.
                    val now = System.currentTimeMillis()
                    val last = ClickThrottle.lastClickTime
                    // A last time of 0 means no click has been recorded yet. ClickThrottle is
                    // shared, so other throttled clicks count too.
                    if (last == 0L || now - last >= 500L) {
                        ClickThrottle.lastClickTime = now
                        val vo = markedTimes.series
                        // If either the series type or the category type is "manju", the episode
                        // screen opens at index 0. Anything else opens the details screen.
                        val position = if (vo.type != "manju" && markedTimes.category.type != "manju") {
                            Intent(modify.j(), SeriesNewDetailsActivity::class.java).putExtra("seriesId", vo.seriesId)
                        } else {
                            EpisodeIntents.createIntent(modify.j(), vo.seriesId, 0)
                        }
                        modify.j().startActivity(position)
                    }
                }
            }
            24 -> {
                val helper = target as SectionTabHelper
                // Out-of-range positions are ignored.
                if (position >= 0) {
                    if (position < helper.items.size) {
                        helper.manualSelectCount++
                        helper.followScroll = false
                        val recyclerView = helper.recyclerView
                        recyclerView.stopScroll()
                        helper.highlightTab(position)
                        helper.selectedIndex = position
                        val layoutManager = helper.layoutManager
                        val context = recyclerView.context
                        val scroller = TargetSmoothScroller(context, 2)
                        // The adapter position is three times the tab index. For example, tab 2
                        // scrolls to item 6.
                        scroller.targetPosition = position * 3
                        layoutManager.startSmoothScroll(scroller)
                    }
                }
            }
            else -> {
                val modify = target as TabPagerFragment
                (modify.binding.viewPager as ViewPager2).setCurrentItem(position, false)
                modify.onTabSelected(position)
            }
        }
    }

    /**
     * Header provider: the target itself is the map returned.
     */
    override fun e(): Map<*, *> {
        return target as Map<*, *>
    }

    /**
     * Wires the submit and give-up buttons of the inflated view to the activity.
     */
    override fun f(view: View) {
        val activity = target as CreatorApplyActivity
        (view.findViewById<TextView>(R.id.sure_submit_tv)).setOnClickListener(CreatorApplyClickListener(activity, 1))
        (view.findViewById<TextView>(R.id.give_up_apply_tv)).setOnClickListener(CreatorApplyClickListener(activity, 2))
    }

    /**
     * Commits content sent by an input method. It returns true only when the receiver consumed all
     * of it.
     */
    fun g(info: K3.a_2, flags: Int, opts: Bundle?): Boolean {
        var bundle = opts
        val sdk = Build.VERSION.SDK_INT
        var result = false
        // Flag bit 1 asks for a read-URI permission grant, which is handled only on API 25 and up.
        if (sdk >= 25 && (flags and 1) != 0) {
            try {
                (info.b as h).h()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                // If permission cannot be obtained, nothing is inserted and false is returned.
                return result
            }
            val inputContentInfo = (info.b as h).d() as Parcelable?
            if (bundle == null) {
                bundle = Bundle()
            } else {
                // The caller's bundle is copied so it is never modified.
                bundle = Bundle(bundle)
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }
        val description = (info.b as h).description
        val impl = info.b as h
        val data = ClipData(description, ClipData.Item(impl.f()))
        val payloadBuilder: M.c_2
        // API 31 and up use the platform-backed builder, and older versions use the compat
        // builder. Both use source 2.
        if (sdk >= 31) {
            payloadBuilder = K3.a_2(data, 2)
        } else {
            val legacyBuilder = M.d_2()
            payloadBuilder = legacyBuilder
            legacyBuilder.b = data
            legacyBuilder.c = 2
        }
        payloadBuilder.s(impl.i())
        payloadBuilder.h(bundle)
        val payload = payloadBuilder.build()
        // A null return means nothing was left unconsumed.
        if (M.Y_2.j(target as View, payload) == null) {
            result = true
        }
        return result
    }

}
