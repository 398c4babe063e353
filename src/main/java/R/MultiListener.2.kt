/*
 * Routes many unrelated UI and service callbacks through one object. Each callback method switches
 * on kind, casts target to the screen or helper that kind belongs to, and calls into it. The else
 * branch takes every kind not named, so a kind paired with the wrong target type fails with a
 * ClassCastException at its first callback. accept, getHeaders and onCommitContent ignore kind.
 * The playback tick shares state with PlaybackReporter and IndexActivity through their static
 * fields.
 */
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
import com.talvatro.tianju.ProjectApplication
import com.talvatro.tianju.musicplayer.MusicPlayerService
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
import playback.PlaybackReporter
import playback.ProgressReportTask
import playback.ServiceRunnable
import scroll.TargetSmoothScroller
import util.AppState
import app.callbacks2.ContentViewModel
import app.callbacks2.SeriesViewModel
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cover.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.talvatro.tianju.R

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

    /**
     * Kind 20 lays out the reward rank screen and any other kind the weekly screen, in the same
     * way. The toolbar's top margin takes the system-bar top inset. The root is padded by the
     * left, right and bottom insets with a top of 0, since the margin already clears the top. A
     * 24px status bar and a 48px navigation bar give topMargin 24 and padding (0, 0, 0, 48). The
     * insets are returned unconsumed.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            20 -> {
                val activity = target as SeriesRewardRankActivity
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val rankToolbar: View = activity.binding.g as FrameLayout
                val params = rankToolbar.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = systemBars.top
                // Assigning the params back makes the view request a new layout.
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

    /**
     * Kind 26 shows the refresh state before asking for data; every other kind hands the pull to
     * the series list's view model.
     */
    override fun onRefresh() {
        when (kind) {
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
     * One playback tick of the music service. While it plays, the progress notifier is refreshed.
     * For a signed-in user with non-blank series and episode ids, a series different from
     * PlaybackReporter.lastSeriesId starts a session; the same series sends its position at most
     * once a minute. The service runnable and the sleep-timer check run whether or not anything
     * plays.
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
                            if (seriesId != PlaybackReporter.lastSeriesId) {
                                PlaybackReporter.startSession(seriesId, episodeId)
                            } else {
                                // Report the position at most once a minute.
                                val now = System.currentTimeMillis()
                                // lastReportTime is set before the report starts, so a failed
                                // report still waits a full minute. While it is 0, the first tick
                                // with an unchanged series reports at once.
                                if (now - PlaybackReporter.lastReportTime >= 60000L) {
                                    PlaybackReporter.lastReportTime = now
                                    // Positions become whole seconds, with negatives clamped:
                                    // 125400 ms gives 125 and -300 ms gives 0.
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
        service.executor.execute(ServiceRunnable(service, 3))
        // Sleep timer has run out.
        if (IndexActivity.sleepTimerEndAt != 0L && System.currentTimeMillis() > IndexActivity.sleepTimerEndAt) {
            // The end time is cleared before playback stops, so the timer fires once; a
            // sleepTimerEndAt of 0 means no timer is set.
            IndexActivity.sleepTimerEndAt = 0L
            IndexActivity.sleepTimerLabel = "0"
            if (service.isPlaying) {
                service.stopPlayback()
                ProjectApplication.state.playbackStopped.l(true)
            }
        }
    }

    /**
     * Kinds 11, 14 and 16 page their own screens, and every other kind goes to the weekly update
     * list.
     */
    override fun onLoadMore() {
        when (kind) {
            11 -> (target as DramaMoreActivity).loadDramas(false)
            14 -> (target as MyRewardActivity).loadRewards(false)
            16 -> (target as PlayRecordActivity).loadMore()
            else -> (target as WeekUpdateActivity).loadMore()
        }
    }

    /**
     * Kind 10 answers a web page's file chooser and kind 15 the language picker; any other kind
     * closes the reset-password verify screen on an OK result.
     */
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            10 -> {
                val dialog = target as CustomServiceWebActivity
                val path = dialog.filePathCallback
                if (path != null) {
                    // The callback is cleared before it is invoked, so a second result never
                    // reaches the same chooser request.
                    dialog.filePathCallback = null
                    path.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data))
                }
            }
            15 -> {
                val binding = target as MySettingsActivity
                // -1 is Activity.RESULT_OK. The language comes from the result's extra, or else
                // the app's current one, and then the language view is updated.
                if (result.resultCode == -1) {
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

    /**
     * Kind 12 opens the feedback image viewer at the tapped screenshot and kind 24 jumps a section
     * tab list. Any other kind switches the pager page without animation and tells the fragment
     * which tab was chosen.
     */
    override fun onItemClick(h1: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (kind) {
            12 -> {
                val avatarView = view.findViewById<ImageView>(R.id.iv_screenshot)
                val binding = target as FeedbackDetailActivity
                // The image list is copied with toList before it goes to the viewer; a row without
                // iv_screenshot throws here.
                binding.showImageViewer(binding.binding.rvProblemImages, avatarView!!, (binding.imageAdapter.value as ProblemImageAdapter).b.toList(), position)
            }
            24 -> {
                val helper = target as SectionTabHelper
                // Taps outside the helper's items are ignored. A valid tap stops any running
                // scroll, counts a manual selection with followScroll off, highlights the tab and
                // smooth-scrolls to adapter position position * 3, so tab 2 targets position 6.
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
     * Only the Map part of the cast is checked, so a map with other key or value types passes. The
     * no-argument constructor gives an empty header map.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getHeaders(): Map<String, String> {
        return target as Map<String, String>
    }

    /**
     * On API 25 and later, when the input method grants read access, the URI permission is
     * requested first, and a failure refuses the content with false. The content then goes to the
     * target view as one ClipData item with the link URI and extras.
     */
    override fun onCommitContent(info: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        var bundle = opts
        val sdk = Build.VERSION.SDK_INT
        if (sdk >= 25 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                info.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            // The caller's bundle is copied, not changed, before the framework content info is
            // added.
            bundle = if (bundle == null) Bundle() else Bundle(bundle)
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info.unwrap() as Parcelable?)
        }
        val data = ClipData(info.description, ClipData.Item(info.contentUri))
        val payload = ContentInfoCompat.Builder(data, ContentInfoCompat.SOURCE_INPUT_METHOD)
            .setLinkUri(info.linkUri)
            .setExtras(bundle)
            .build()
        // performReceiveContent returns the part nobody consumed, so null means the view took
        // everything.
        return ViewCompat.performReceiveContent(target as View, payload) == null
    }

}
