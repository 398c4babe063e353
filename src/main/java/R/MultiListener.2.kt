package R

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.util.Consumer
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import com.bumptech.glide.load.model.Headers
import T5.G_2
import android.app.Activity
import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.webkit.WebChromeClient
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import click.ClickThrottle
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.ui.activity.CoinCardRedeemActivity
import com.talvatro.tianju.ui.activity.CoinRechargeActivity
import com.talvatro.tianju.ui.activity.CustomServiceWebActivity
import com.talvatro.tianju.ui.activity.DramaMoreActivity
import com.talvatro.tianju.ui.activity.FeedbackDetailActivity
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.MyRewardActivity
import com.talvatro.tianju.ui.activity.MySettingsActivity
import com.talvatro.tianju.ui.activity.PlayRecordActivity
import com.talvatro.tianju.ui.activity.ResetPasswordVerifyActivity
import com.talvatro.tianju.ui.activity.SeriesRewardRankActivity
import com.talvatro.tianju.ui.activity.SeriesRewardWeeklyActivity
import com.talvatro.tianju.ui.activity.WeekUpdateActivity
import fragment.RefreshableFragment
import fragment.SeriesListFragment
import fragment.TabPagerFragment
import list.ProblemImageAdapter
import list.SectionTabHelper
import list.SeriesEntry
import navigation.EpisodeIntents
import playback.PlaybackReporter
import playback.ProgressReportTask
import playback.ServiceRunnable
import scroll.TargetSmoothScroller
import util.AppState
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
) : OnApplyWindowInsetsListener, SwipeRefreshLayout.OnRefreshListener, Consumer<Any?>, OnLoadMoreListener,
    ActivityResultCallback<ActivityResult>, NestedScrollView.OnScrollChangeListener, OnItemClickListener, Headers,
    InputConnectionCompat.OnCommitContentListener {

    // Header provider backed by an empty map.
    constructor() : this(emptyMap<String, String>(), 2)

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
                // For example, at density 2.75 with a 66px status bar: 132 + 66 = 198px.
                layoutParams.height = (48 * activity.resources.displayMetrics.density).toInt() + statusBars.top
                toolbar.layoutParams = layoutParams
                (activity.binding.scrollView as NestedScrollView).setPadding(0, 0, 0, Math.max(navigationBars.bottom, ime.bottom))
                return insets
            }
            20 -> {
                val activity = target as SeriesRewardRankActivity
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val rankToolbar: View = activity.binding.g as FrameLayout
                val params = rankToolbar.layoutParams as ViewGroup.MarginLayoutParams
                // Here the toolbar is shifted with a top margin instead of being made taller.
                params.topMargin = systemBars.top
                rankToolbar.layoutParams = params
                (activity.binding.b as ConstraintLayout).setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
                return insets
            }
            else -> {
                val activity = target as SeriesRewardWeeklyActivity
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val weeklyToolbar: View = activity.binding.weeklyToolbar as FrameLayout
                val params = weeklyToolbar.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                weeklyToolbar.layoutParams = params
                (activity.binding.rootLayout as ConstraintLayout).setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom)
                return insets
            }
        }
    }

    override fun onRefresh() {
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

    override fun onLoadMore() {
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
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            10 -> {
                val dialog = target as CustomServiceWebActivity
                val path = dialog.filePathCallback
                if (path != null) {
                    // The callback is cleared before it is delivered, so it can fire only once
                    // even if another result arrives.
                    dialog.filePathCallback = null
                    path.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data))
                }
            }
            15 -> {
                val binding = target as MySettingsActivity
                if (result.resultCode == -1) {
                    // If the extra is missing, the current app language is used.
                    val str = result.data?.getStringExtra("language_settings_language") ?: AppUtils.getLanguage(binding)
                    binding.languageName = AppUtils.languageLabel(str!!)
                    binding.updateLanguageView()
                }
            }
            else -> {
                val binding: Activity = target as ResetPasswordVerifyActivity
                if (result.resultCode == -1) {
                    binding.finish()
                }
            }
        }
    }

    override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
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
                    activity.setLightStatusBars(!isDarkMode)
                } else {
                    (activity.binding.toolbar as Toolbar).navigationIcon = ContextCompat.getDrawable(activity, 2131689478)
                    activity.setLightStatusBars(false)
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

    override fun onItemClick(h1: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            12 -> {
                val avatarView = view.findViewById<ImageView>(R.id.iv_screenshot)
                val binding = target as FeedbackDetailActivity
                binding.showImageViewer(binding.binding.rvProblemImages, avatarView!!, (binding.imageAdapter.value as ProblemImageAdapter).b.toList(), position)
            }
            23 -> {
                // The tapped home section list: its item and its context.
                val modify = h1
                val markedTimes = modify.data.getOrNull(position) as? SeriesEntry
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
                            Intent(modify.context, SeriesNewDetailsActivity::class.java).putExtra("seriesId", vo.seriesId)
                        } else {
                            EpisodeIntents.createIntent(modify.context, vo.seriesId, 0)
                        }
                        modify.context.startActivity(position)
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
    @Suppress("UNCHECKED_CAST")
    override fun getHeaders(): Map<String, String> {
        return target as Map<String, String>
    }

    /**
     * Commits content sent by an input method. It returns true only when the receiver consumed all
     * of it.
     */
    override fun onCommitContent(info: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        var bundle = opts
        val sdk = Build.VERSION.SDK_INT
        // Flag bit 1 asks for a read-URI permission grant, which is handled only on API 25 and up.
        if (sdk >= 25 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                info.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                // If permission cannot be obtained, nothing is inserted and false is returned.
                return false
            }
            // The caller's bundle is copied so it is never modified.
            bundle = if (bundle == null) Bundle() else Bundle(bundle)
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info.unwrap() as Parcelable?)
        }
        val data = ClipData(info.description, ClipData.Item(info.contentUri))
        val payload = ContentInfoCompat.Builder(data, ContentInfoCompat.SOURCE_INPUT_METHOD)
            .setLinkUri(info.linkUri)
            .setExtras(bundle)
            .build()
        // A null return means nothing was left unconsumed.
        return ViewCompat.performReceiveContent(target as View, payload) == null
    }

}
