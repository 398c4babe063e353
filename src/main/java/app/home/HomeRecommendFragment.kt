/*
 * Runs a vertical feed of recommended episodes. It loads pages into a video list view and listens
 * to app-wide tab, login, playback, profile and video signals to decide whether the selected item
 * should start playing or only have its state refreshed. Each start is posted to the view's
 * message queue and tagged with requestGeneration. refreshSelection raises that counter, so a
 * pause, open sheet, profile panel or display block drops any start that is still queued. The
 * sheets, fullscreen controller, profile panel and display guard are built in initViews, and they
 * call back into refreshSelection or schedulePlayback. Series details are cached by id so the
 * detail sheet and titles avoid repeat loads.
 */
package app.home

import app.player.PlaybackGuard
import app.cover.LoginManager as SessionManager
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import app.comment.CommentPanel
import app.player.SeriesDetailSheet
import app.comment.EpisodeFollowManager
import app.comment.EpisodePageActions
import app.comment.FullscreenController
import app.comment.ProfileSlidePanel
import app.comment.ItemHost
import app.player.LandscapeListModeHost
import app.comment.SwipeGestureController
import app.core.App
import app.cover.AppUtils
import app.feed2.PlayerDefaults
import app.databinding.HomeRecommendFragmentLayoutBinding
import app.callbacks2.ContentViewModel
import com.talvatro.tianju.R
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import com.talvatro.tianju.network.bean.SeriesListBean
import com.talvatro.tianju.network.param.PageRequestParam
import com.talvatro.tianju.network.param.PlayRecordParam
import com.talvatro.tianju.ui.activity.IndexActivity
import com.talvatro.tianju.ui.activity.SeriesNewDetailsActivity
import com.talvatro.tianju.ui.helper.ExternalDisplayBlocker
import com.talvatro.tianju.ui.helper.ProfileHelper
import com.talvatro.tianju.ui.helper.VideoRewardOverlay
import com.talvatro.tianju.ui.recommendlist.AUIVideoFunctionListView
import com.talvatro.tianju.ui.recommendlist.EpisodePlayerActivity

/**
 * As the list's LandscapeListModeHost, its exitLandscapeListMode call only leaves landscape fullscreen. Feed reloads come from
 * login events and the refresh listener instead.
 */
class HomeRecommendFragment : BaseFragment(), LandscapeListModeHost {
    /**
     * These helpers take the fragment as a parameter and read and write its private state
     * directly, so they behave like instance methods.
     */
    companion object {
        // Only acts if no newer playback request was made since the generation was captured.
        fun resumeIfCurrentRequest(requestGeneration: Int, fragment: HomeRecommendFragment) {
            if (requestGeneration != fragment.requestGeneration) return
            // A start needs the home tab to be visible and the global playback flag to be true.
            // Otherwise it falls back to refreshSelection, which also raises the generation.
            if (fragment.isMainTabActive() && App.instance().playbackState.value == true) {
                fragment.playSelectedEpisode()
                return
            }
            fragment.refreshSelection()
        }

        /**
         * Saves the current list position and progress before leaving, so that the next
         * playSelectedEpisode takes the resume path and restarts the same item. refreshSelection
         * runs before the activity launch so any queued start is cancelled.
         */
        fun startEpisodePlayer(fragment: HomeRecommendFragment, item: SeriesEpisodeList) {
            val seriesId = item.seriesId
            // A blank series id leaves everything untouched and opens nothing.
            if (seriesId.isBlank()) return
            val episodeListView =
                fragment.homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
            val currentPosition = episodeListView.selectedPosition
            val currentProgress = episodeListView.getPlayPosition(currentPosition)
            fragment.lastSelectedIndex = currentPosition
            fragment.selectedIndex = currentPosition
            fragment.resumeProgressMs = currentProgress
            // Keeps the resume path active until playSelectedEpisode finds the restored item
            // playable.
            fragment.resumeFromSelection = true
            fragment.refreshSelection()
            fragment.startActivity(
                Intent(fragment.baseActivity(), EpisodePlayerActivity::class.java)
                    .putExtra("seriesId", seriesId)
                    .putExtra("position", (item.episodeNumber - 1).coerceAtLeast(0))
                    .putExtra("resumeEpisodeId", item.episodeId)
                    // The feed's position carries over only to the episode the feed is playing.
                    .putExtra("resumeProgressMs", if (episodeListView.dataList.getOrNull(currentPosition)?.episodeId == item.episodeId) currentProgress else -1L)
                    .putExtra("preferLastWatched", false)
            )
        }

        fun showUserProfile(fragment: HomeRecommendFragment, userId: String) {
            // Does nothing before initViews has built the panel or for a blank id. Posting the
            // call defers show until the current event has finished.
            if (fragment::userProfileSlideHost.isInitialized && !userId.isBlank()) {
                (fragment.homeRecommendFragmentLayoutBinding.root as FrameLayout).post {
                    fragment.userProfileSlideHost.openUserProfile(userId)
                }
            }
        }

        /**
         * Runs on every playbackState event. Playback needs the flag, the visible home tab and a
         * hidden profile panel. In every other case refreshSelection cancels queued starts.
         */
        fun updatePlaybackState(fragment: HomeRecommendFragment) {
            if (fragment::homeRecommendFragmentLayoutBinding.isInitialized) {
                if (App.instance().playbackState.value == true && fragment.isMainTabActive() && !fragment.isUserProfileShowing()) {
                    fragment.playSelectedEpisode()
                } else {
                    fragment.refreshSelection()
                }
            }
        }
    }

    /** The feed's chrome for landscape fullscreen: hiding it hides the host's bars, reset shows them. */
    private val landscapeChrome = object : ItemHost {
        override fun getView(): View? = view
        override fun hide() = fullscreenModeChanged(false)
        override fun reset() = fullscreenModeChanged(true)
    }

    /**
     * Assigned in inflateView. Every other lateinit below is created in initViews, which is why
     * later code checks isInitialized before use.
     */
    lateinit var homeRecommendFragmentLayoutBinding: HomeRecommendFragmentLayoutBinding
    lateinit var landscapeListModeController: FullscreenController
    lateinit var detailSheetController: SeriesDetailSheet
    lateinit var commentSheetController: CommentPanel
    lateinit var userProfileSlideHost: ProfileSlidePanel
    private lateinit var videoListStateController: EpisodeFollowManager
    private lateinit var secondaryDisplayPlaybackGuard: ExternalDisplayBlocker
    /**
     * Index into episodeList of the item to play. Code that reads it resets it or clamps it when
     * it falls out of range.
     */
    var selectedIndex = 0
    /**
     * The list position saved before opening another screen. playSelectedEpisode reads it only
     * while resumeFromSelection is true.
     */
    var lastSelectedIndex = 0
    /**
     * Fallback start position in milliseconds. onPause overwrites it only when the list reports
     * progress above zero.
     */
    var resumeProgressMs = 0L
    var resumeFromSelection = false
    /**
     * Only increases, and only refreshSelection raises it. Every queued start compares the value
     * it captured against this one and does nothing if they differ.
     */
    var requestGeneration = 0
    /**
     * Together with pendingEpisode, marks the tapped episode whose detail sheet is waiting for a
     * series details result. Both are cleared once the matching result arrives.
     */
    var currentSeriesId: String? = null
    var pendingEpisode: SeriesEpisodeList? = null
    var currentSeriesDetails: SeriesDetails? = null
    var pendingSeriesId: String? = null

    /**
     * Built directly on first access, so each fragment instance holds its own ContentViewModel.
     */
    private val viewModelDelegate = lazy { ContentViewModel() }
    internal val viewModel by viewModelDelegate
    /**
     * Page number sent with each recommend request. When it is 1, the next result replaces
     * episodeList instead of being appended to it.
     */
    var currentPage = 1
    /**
     * The same list instance is handed to the video list view on every update.
     */
    val episodeList = ArrayList<SeriesEpisodeList>()

    /**
     * Stores full details by series id so the detail sheet can open without a network round trip.
     */
    val seriesDetailsCache = HashMap<String, SeriesDetails>()
    private val seriesNameCache = HashMap<String, String>()
    /**
     * Series ids already sent by prefetchSeriesDetails, so that each series is requested at most
     * once.
     */
    private val seriesRequestedIds = HashSet<String>()

    /**
     * Builds the binding by hand. missingId tracks which required child is being looked up, so the
     * exception names the first one that is absent. For example, if the list view is found but
     * contentLayer is not, the message names contentLayer.
     */
    override fun createView(inflater: LayoutInflater): View {
        val view = layoutInflater.inflate(2131493015, null, false)
        var missingId = R.id.auiVideoListView
        val videoList = ViewBindings.findChildViewById<AUIVideoFunctionListView>(view, R.id.auiVideoListView)
        if (videoList != null) {
            missingId = R.id.contentLayer
            val contentLayer = ViewBindings.findChildViewById<CoordinatorLayout>(view, R.id.contentLayer)
            if (contentLayer != null) {
                val root = view as FrameLayout
                val binding = HomeRecommendFragmentLayoutBinding(7, root, videoList, contentLayer, root)
                homeRecommendFragmentLayoutBinding = binding
                return binding.root as FrameLayout
            }
        }
        // Reached only when one of the two lookups returned null.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * Most signals lead to schedulePlayback, which then chooses between playing and refreshing.
     */
    override fun observeData() {
        viewModel.recommendResult.observe(this, Observer { episodes ->
            if (currentPage == 1) {
                episodeList.clear()
            }
            episodeList.addAll(episodes)
            (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).replaceList(episodeList, selectedIndex, null)
            schedulePlayback()
        })

        viewModel.seriesResult.observe(this, Observer { details ->
            val seriesId = details.seriesVo.seriesId
            // Every details result fills both caches, including results requested only by
            // prefetch.
            seriesDetailsCache[seriesId] = details
            seriesNameCache[seriesId] = details.seriesVo.title
            val episode = pendingEpisode
            // Opens the sheet only for the series the user tapped. Prefetch results for other
            // series just fill the caches. The pending fields are cleared first, so a repeated
            // result for the same series does not reopen the sheet.
            if (episode != null && seriesId == currentSeriesId) {
                currentSeriesId = null
                pendingEpisode = null
                openDetailSheet(details, episode)
            }
        })

        viewModel.recommendList.observe(this, Observer { records ->
            if (::detailSheetController.isInitialized) {
                detailSheetController.similarAdapter.setList(records)
            }
        })

        viewModel.commentResult.observe(this, Observer { countInfo ->
            if (::commentSheetController.isInitialized) {
                commentSheetController.setCountInfo(countInfo)
            }
        })

        App.instance().selectedTab.observeEvents(this, Observer {
            schedulePlayback()
        })

        // A login change reloads from page 1, which replaces the whole list.
        App.instance().loginState.observeEvents(this, Observer {
            currentPage = 1
            loadRecommendPage()
        })

        viewModel.playRecordResult.observe(this, Observer {
            schedulePlayback()
        })

        App.instance().videoState.observeEvents(this, Observer {
            schedulePlayback()
        })

        App.instance().profileState.observeEvents(this, Observer { showing ->
            if (showing == true) {
                refreshSelection()
            } else {
                schedulePlayback()
            }
        })

        App.instance().playbackState.observeEvents(this, Observer {
            updatePlaybackState(this)
        })
    }

    /**
     * Forces a restart of the selected item. An out-of-range index becomes 0, so index 7 with 5
     * items plays item 0. It resets the player, restores progress, focuses and scrolls to the
     * item, then queues startPlayback guarded by the generation.
     */
    fun applyPlaybackSelection() {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized) return
        if (episodeList.isEmpty()) return
        if (selectedIndex < 0 || selectedIndex >= episodeList.size) {
            selectedIndex = 0
        }
        // The index is clamped even when the tab is hidden. Only the player work below is skipped.
        if (!isMainTabActive()) return
        PlayerDefaults.pendingAutoPlay = false
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setAutoSwitchEnabled(false)
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).pausePlayback()
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setClearScreenEnabled(false)
        val videoList = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        videoList.adapter?.apply { pendingSeekIndex = selectedIndex; pendingSeekPosition = resumeProgressMs }
        videoList.currentSelectPosition = selectedIndex
        videoList.jumpToPosition(selectedIndex)
        // A refreshSelection call that lands before the queued block runs, such as from onPause,
        // makes this start do nothing.
        val generation = requestGeneration
        (homeRecommendFragmentLayoutBinding.root as FrameLayout).post {
            if (generation == requestGeneration) {
                videoList.seekAndPlayAt(selectedIndex, resumeProgressMs)
            }
        }
    }

    /**
     * Passes through a series of gates: hidden tab, empty list, display block, profile panel,
     * landscape fullscreen, a busy list or an adapter with auto-play enabled. Any of these
     * prevents a start. Only the display and profile gates also refresh state.
     */
    fun playSelectedEpisode() {
        if (!isMainTabActive()) return
        if (episodeList.isEmpty()) return
        if (isSecondaryDisplayActive()) {
            refreshSelection()
            return
        }
        if (isUserProfileShowing()) {
            refreshSelection()
            return
        }
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) return

        if (::homeRecommendFragmentLayoutBinding.isInitialized) {
            val videoList = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
            if (videoList.positionLocked) return
            val adapter = videoList.adapter
            if (adapter != null && adapter.shouldAutoPlay()) return
        }
        if (resumeFromSelection) {
            // Clamps the saved position to the list. With 5 items, 12 becomes 4 and -1 becomes 0.
            selectedIndex = lastSelectedIndex.coerceIn(0, episodeList.lastIndex)
            val restored = isSelectedItemVisible()
            applyPlaybackSelection()
            // If the restored item was not playing before this pass, for example before layout, the
            // attempt is retried on the next queue pass (after this pass the player is paused until
            // its queued start runs). The generation check stays in place and
            // resumeFromSelection stays true.
            if (!restored) {
                val generation = requestGeneration
                (homeRecommendFragmentLayoutBinding.root as FrameLayout).post {
                    resumeIfCurrentRequest(generation, this)
                }
            } else {
                resumeFromSelection = false
            }
        } else if (isSecondaryDisplayActive()) {
            refreshSelection()
        } else if (selectedIndex >= 0 && selectedIndex < episodeList.size) {
            // Prefers the progress held by the list and falls back to the saved value. For
            // example, if the list reports 0 and 42000 is saved, playback resumes at 42000 ms.
            val rawProgress =
                (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).getPlayPosition(selectedIndex)
            val progressMs = if (rawProgress > 0L) rawProgress else resumeProgressMs
            val videoList = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
            videoList.adapter?.apply { pendingSeekIndex = selectedIndex; pendingSeekPosition = progressMs }
            val generation = requestGeneration
            (homeRecommendFragmentLayoutBinding.root as FrameLayout).post {
                if (generation == requestGeneration) {
                    videoList.seekAndPlayAt(selectedIndex, progressMs)
                }
            }
        }
    }

    /**
     * Central entry for playback attempts. A display block or any condition other than a visible
     * tab with the playback flag set leads to refreshSelection. When the fragment is resumed, it
     * tries immediately and again after a post, so an attempt blocked by layout gets a second
     * chance. Both attempts carry the same generation.
     */
    fun schedulePlayback() {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized) return
        if (isSecondaryDisplayActive()) {
            refreshSelection()
            return
        }
        if (isMainTabActive() && App.instance().playbackState.value == true) {
            val generation = requestGeneration
            if (isResumed) {
                resumeIfCurrentRequest(generation, this)
                (homeRecommendFragmentLayoutBinding.root as FrameLayout).post {
                    resumeIfCurrentRequest(generation, this)
                }
            } else {
                // Before resume, the attempt is only queued, on the fragment view when one exists
                // or otherwise on the binding root.
                val fragmentView = view
                if (fragmentView != null) {
                    fragmentView.post {
                        resumeIfCurrentRequest(generation, this)
                    }
                } else {
                    (homeRecommendFragmentLayoutBinding.root as FrameLayout).post {
                        resumeIfCurrentRequest(generation, this)
                    }
                }
            }
            return
        }
        refreshSelection()
    }

    /**
     * Returns false before the binding exists or when the list is empty. Otherwise it asks the
     * list about the clamped selected index.
     */
    fun isSelectedItemVisible(): Boolean {
        if (::homeRecommendFragmentLayoutBinding.isInitialized && episodeList.isNotEmpty()) {
            val targetIndex = selectedIndex.coerceIn(0, episodeList.lastIndex)
            return (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).isPlayerReadyAt(targetIndex)
        }
        return false
    }

    /**
     * Does nothing while the home tab is hidden. It looks up the episode by id within the series.
     * If that fails it uses episodeNumber - 1, so 5 gives 4 and 0 gives 0. It then shows the
     * sheet (which opens it fully) and loads the series of its type for the similar list.
     */
    fun openDetailSheet(seriesDetails: SeriesDetails, item: SeriesEpisodeList) {
        if (!isMainTabActive()) return
        currentSeriesDetails = seriesDetails
        val episodeIndex = seriesDetails.episodes.indexOfFirst { it.episodeId == item.episodeId }
        val targetIndex = if (episodeIndex >= 0) episodeIndex else (item.episodeNumber - 1).coerceAtLeast(0)
        detailSheetController.bindDetails(seriesDetails, targetIndex)
        detailSheetController.show()
        viewModel.loadRecommendList(
            PageRequestParam(
                6,
                type = seriesDetails.seriesVo.type,
                seriesId = seriesDetails.seriesVo.seriesId
            )
        )
    }

    /**
     * Needs the binding from inflateView. The casts to IndexActivity below throw if the host is
     * any other activity.
     */
    override fun setupViews() {
        VideoRewardOverlay(
            viewLifecycleOwner,
            homeRecommendFragmentLayoutBinding.contentLayer as CoordinatorLayout,
            homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        )
        baseActivity().window.addFlags(128)
        baseActivity().window.setFlags(8192, 8192)
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setAutoSwitchEnabled(false)
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setDoubleTapLikeEnabled(true)

        // It reads the feed's episodes and asks for a login before a follow or collect.
        videoListStateController = EpisodeFollowManager(
            viewLifecycleOwner,
            homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView,
            { episodeList },
            { SessionManager.ensureLoggedIn() }
        )
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setRefreshLayoutEnable(false)
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setPlaybackAllowedDelegate {
            isMainTabActive() && !isSecondaryDisplayActive() && !isUserProfileShowing()
        }
        landscapeListModeController = FullscreenController(
            baseActivity(),
            homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        ) { landscapeChrome }
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setLandscapeListModeHost(this)

        val adapterHost = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        val episodeAdapter = adapterHost.adapter
        if (episodeAdapter != null) {
            adapterHost.playbackAllowedDelegate = PlaybackGuard {
                isMainTabActive() && !isSecondaryDisplayActive() && !isUserProfileShowing()
            }
            // Reloads the items only after the adapter's playback check has been installed.
            adapterHost.refreshVisibleHolders()
        }

        val topViews = findHomeFragment()?.obtainTopBarViews() ?: emptyList()
        // A picked episode, locked or not, opens in the episode player, which handles unlocking; a
        // similar series is prefetched and opened like the title.
        detailSheetController = SeriesDetailSheet(
            baseActivity(),
            homeRecommendFragmentLayoutBinding.contentLayer as CoordinatorLayout,
            homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView,
            viewModel,
            topViews,
            { refreshSelection() },
            { open: Boolean -> fullscreenModeChanged(!open) },
            { index: Int -> sheetEpisode(index)?.let { startEpisodePlayer(this, it) } },
            { index: Int -> sheetEpisode(index)?.let { startEpisodePlayer(this, it) } },
            { series: SeriesListBean -> prefetchSeriesDetails(series.seriesId); openSeriesDetails(series.seriesId) },
            { seriesId: String -> openSeriesDetails(seriesId) }
        )
        detailSheetController.setup()

        val commentTopViews = findHomeFragment()?.obtainTopBarViews() ?: emptyList()
        commentSheetController = CommentPanel(
            baseActivity(),
            viewLifecycleOwner,
            homeRecommendFragmentLayoutBinding.contentLayer as CoordinatorLayout,
            homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView,
            commentTopViews,
            // Once the sheet is gone the feed may play again; the chrome hides while it shows.
            { schedulePlayback() },
            { hidden: Boolean -> fullscreenModeChanged(hidden) }
        )
        commentSheetController.setUpSheet()
        EpisodePageActions(videoListStateController, commentSheetController) { userProfileSlideHost }.attach()

        val indexActivity = baseActivity() as IndexActivity
        val layerHost = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        val slidePoint = indexActivity.indexLayoutBinding.userProfileOverlay as FrameLayout
        val hostActivity = baseActivity() as FragmentActivity
        val indexContentLayer = indexActivity.indexLayoutBinding.indexContentLayer as ConstraintLayout
        val slideHost = ProfileSlidePanel(
            hostActivity,
            viewLifecycleOwner,
            listOf(indexContentLayer),
            slidePoint,
            baseActivity().supportFragmentManager,
            { true },
            { showing: Boolean ->
                if (showing) {
                    refreshSelection()
                } else {
                    schedulePlayback()
                }
            }
        )
        // The overlay starts hidden. reset is posted so it runs after the overlay has been laid
        // out.
        slidePoint.visibility = View.GONE
        slidePoint.post {
            slideHost.reset()
        }
        userProfileSlideHost = slideHost

        // The gesture controller reads the selected item's creator and position on demand, so it
        // always sees the current item; a swipe stops the queued starts.
        SwipeGestureController(
            slideHost,
            { episodeList.getOrNull(layerHost.selectedPosition)?.seriesVo?.createUserInfo?.userId.orEmpty() },
            { refreshSelection() },
            { dragging: Boolean -> if (!dragging) schedulePlayback() },
            { layerHost.selectedPosition }
        ).attach(slidePoint)

        // A tap on the video closes an open comment or detail sheet instead of pausing; playback
        // resumes through the sheets' hidden callbacks.
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setOnVideoAreaSheetDismissListener {
            sheetState?.collapse() == true || closeDetailSheet()
        }

        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Leaving landscape fullscreen consumes the back press.
                    if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) {
                        landscapeListModeController.exitFullscreen()
                        return
                    }
                    // An open comment or series sheet closes, as a tap on the video closes it.
                    if (sheetState?.collapse() == true || closeDetailSheet()) return
                    // Disables this callback while re-dispatching, so the dispatcher skips it and
                    // the next handler or the default runs. Without this step the dispatch would
                    // call this same callback again. It is re-enabled afterwards for the next back
                    // press.
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        )

        // Runs after every controller exists, so the observer's setData and schedulePlayback have
        // targets.
        loadRecommendPage()

        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setOnRefreshListener {
            // Resetting to page 1 makes the result replace the list instead of adding to it.
            currentPage = 1
            loadRecommendPage()
        }

        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setListItemViewListener { item: SeriesEpisodeList ->
            showEpisodeDetails(item)
        }

        // The page the user swipes to becomes the feed's selected index, so a later start plays it.
        val pageSelected = HomeRecommendCallback(8, this)
        (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).setOnFeedPageSelectedListener { position: Int? ->
            pageSelected(position ?: return@setOnFeedPageSelectedListener)
        }

        // Refreshes state while the guard blocks and asks for playback once it no longer does.
        secondaryDisplayPlaybackGuard = ExternalDisplayBlocker(
            requireContext(),
            viewLifecycleOwner,
            homeRecommendFragmentLayoutBinding.flRecommendRoot as FrameLayout,
            { refreshSelection() },
            { schedulePlayback() }
        )

        ProfileHelper(
            baseActivity(),
            viewLifecycleOwner
        ) { refreshSelection() }
    }

    /**
     * In landscape fullscreen the current playback is left as it is. With the visible tab and the
     * flag set, a showing profile panel only refreshes state. Otherwise it prefetches details for
     * the loaded series, schedules playback and reloads the items.
     */
    override fun onResume() {
        super.onResume()
        requireActivity().window.addFlags(8192)
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) return
        if (isMainTabActive() && App.instance().playbackState.value == true) {
            if (isUserProfileShowing()) {
                refreshSelection()
                return
            }
            if (::homeRecommendFragmentLayoutBinding.isInitialized && episodeList.isNotEmpty()) {
                AppUtils.prefetchSeries(episodeList) { seriesId: String -> prefetchSeriesDetails(seriesId) }
            }
            schedulePlayback()
            if (::homeRecommendFragmentLayoutBinding.isInitialized && ::landscapeListModeController.isInitialized) {
                (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).refreshVisibleHolders()
            }
            return
        }
        refreshSelection()
    }

    /**
     * Saves list progress as the fallback only when it is positive. It then sends a play record in
     * whole seconds, so 65400 ms is sent as 65.
     */
    override fun onPause() {
        requireActivity().window.clearFlags(8192)
        super.onPause()
        if (selectedIndex >= 0 && selectedIndex < episodeList.size) {
            val progress =
                (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).getPlayPosition(selectedIndex)
            if (progress > 0L) {
                resumeProgressMs = progress
            }
        }
        if (selectedIndex >= 0 && selectedIndex < episodeList.size) {
            val item = episodeList[selectedIndex]
            val progress =
                (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).getPlayPosition(selectedIndex).toInt()
            viewModel.savePlayRecord(
                PlayRecordParam(
                    item.episodeId,
                    0,
                    progress / 1000,
                    item.seriesId
                )
            )
        }
        // Outside fullscreen, refreshSelection raises the generation so that no queued start fires
        // while paused.
        if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) return
        refreshSelection()
    }

    /**
     * Raises the generation before anything else, so every start queued earlier becomes stale. It
     * copies the list's selected position, with a negative value read as 0, into selectedIndex
     * only when that position is in range. It then brings the list's pages to the screen's state:
     * while the feed is not shown (the screen paused, another tab, the playback flag off or the
     * list's gate closed) they pause, which commits the watch session; else they are restyled.
     */
    fun refreshSelection() {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized) return
        requestGeneration++
        val videoList = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        val targetIndex = videoList.selectedPosition.coerceAtLeast(0)
        if (targetIndex >= 0 && targetIndex < episodeList.size) {
            selectedIndex = targetIndex
        }
        if (!isResumed || !isMainTabActive() || App.instance().playbackState.value != true || !videoList.isPlaybackAllowed()) {
            videoList.pausePlayback()
            return
        }
        videoList.updateVisibleItemsPlayback()
    }

    override fun exitLandscapeListMode() {
        if (::landscapeListModeController.isInitialized) {
            landscapeListModeController.exitFullscreen()
        }
    }

    /**
     * If a sheet was open, the chrome is restored, because the bottom bar and pager belong to the
     * host and outlive this fragment. Fullscreen is exited only when the activity is not changing
     * configuration. The list is released after super.onDestroy.
     */
    override fun onDestroy() {
        if (::userProfileSlideHost.isInitialized) {
            userProfileSlideHost.reset()
        }
        if (::commentSheetController.isInitialized) {
            if (commentSheetController.isOpen) {
                fullscreenModeChanged(true)
            }
            commentSheetController.release()
        }
        if (::detailSheetController.isInitialized) {
            if (detailSheetController.opened) {
                fullscreenModeChanged(true)
            }
        }
        if (!requireActivity().isChangingConfigurations) {
            if (::landscapeListModeController.isInitialized) {
                if (landscapeListModeController.fullscreen) {
                    landscapeListModeController.exitFullscreen()
                }
            }
        }
        super.onDestroy()

        if (::homeRecommendFragmentLayoutBinding.isInitialized) {
            (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).resetAllPlayers()
        }
    }

    /**
     * Uses the same save-and-refresh steps as startEpisodePlayer, so that coming back resumes the
     * same item at the same progress.
     */
    /** The episode at index in the detail sheet's series, null when none is bound or out of range. */
    private fun sheetEpisode(index: Int): SeriesEpisodeList? =
        currentSeriesDetails?.episodes?.getOrNull(index)

    fun openSeriesDetails(seriesId: String) {
        if (seriesId.isBlank()) return
        val videoList = homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView
        val currentPosition = videoList.selectedPosition
        lastSelectedIndex = currentPosition
        selectedIndex = currentPosition
        resumeProgressMs = videoList.getPlayPosition(currentPosition)
        resumeFromSelection = true
        refreshSelection()
        startActivity(Intent(baseActivity(), SeriesNewDetailsActivity::class.java).putExtra("seriesId", seriesId))
    }

    fun getSeriesTitle(): String {
        // Returns an empty string when nothing is selected or the title has not been cached yet.
        val seriesId = getSelectedSeriesId() ?: return ""
        return seriesNameCache[seriesId] ?: ""
    }

    /**
     * The comment sheet once setupViews has built it, else null. HomeFragment collapses it on a
     * back press before closing the detail sheet.
     */
    val sheetState: CommentPanel?
        get() = if (::commentSheetController.isInitialized) commentSheetController else null

    /** Closes the series detail sheet over the feed; false when it was not built or not open. */
    fun closeDetailSheet(): Boolean =
        ::detailSheetController.isInitialized && detailSheetController.expand(null)

    fun getSelectedSeriesId(): String? {
        if (!::homeRecommendFragmentLayoutBinding.isInitialized) return null
        val position = (homeRecommendFragmentLayoutBinding.auiVideoListView as AUIVideoFunctionListView).selectedPosition
        // getOrNull returns null for a position outside the list, such as -1.
        return episodeList.getOrNull(position)?.seriesId
    }

    // true restores the pager swipe and bottom bar, false hides them
    fun fullscreenModeChanged(showChrome: Boolean) {
        val indexActivity = baseActivity() as? IndexActivity ?: return
        val homeFragment = findHomeFragment()
        if (homeFragment != null) {
            // Pager swiping comes back only when the chrome is shown and landscape fullscreen is
            // off.
            val pagerEnabled = showChrome &&
                !(::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen)
            val homeBinding = homeFragment.binding
            if (homeBinding != null) {
                (homeBinding.viewPager as ViewPager2).isUserInputEnabled = pagerEnabled
            }
        }
        if (showChrome) {
            // While in landscape fullscreen, a request to show the chrome leaves the bottom bar
            // hidden.
            if (::landscapeListModeController.isInitialized && landscapeListModeController.fullscreen) return
            indexActivity.setBottomVisible(true)
            indexActivity.updateIndicatorConstraints(false)
        } else {
            indexActivity.setBottomVisible(false)
            indexActivity.updateIndicatorConstraints(true)
        }
    }

    /**
     * Checks the weakly held current instance first. It then scans the top-level fragments and one
     * level of their children. A HomeFragment nested deeper returns null.
     */
    private fun findHomeFragment(): HomeFragment? {
        val cached = HomeFragment.currentInstance?.get() as HomeFragment?
        if (cached != null) return cached

        val host = baseActivity() as? FragmentActivity
        if (host != null) {
            val fm = host.supportFragmentManager
            for (fragment in fm.fragments) {
                if (fragment is HomeFragment) return fragment
                for (nested in fragment.childFragmentManager.fragments) {
                    if (nested is HomeFragment) return nested
                }
            }
        }
        return null
    }

    fun loadRecommendPage() {
        // The result arrives through the recommendResult observer.
        val param = PageRequestParam(150, currentPage)
        viewModel.requestRecommendList(param)
    }

    fun isMainTabActive(): Boolean {
        // Returns false when the fragment is detached or the host is not an IndexActivity.
        val indexActivity = activity as? IndexActivity
        return indexActivity != null && indexActivity.isRecommendShowing()
    }

    /**
     * Stays false until initViews has created the guard.
     */
    private fun isSecondaryDisplayActive(): Boolean =
        ::secondaryDisplayPlaybackGuard.isInitialized && secondaryDisplayPlaybackGuard.blocking

    fun isUserProfileShowing(): Boolean =
        ::userProfileSlideHost.isInitialized && userProfileSlideHost.isShowing

    // Requests series details once per series so its title can be cached.
    internal fun prefetchSeriesDetails(seriesId: String) {
        if (!seriesId.isBlank() && !seriesNameCache.containsKey(seriesId)) {
            // add returns false for an id that was already requested, so a second call made while
            // the first is still loading sends nothing.
            if (!seriesRequestedIds.add(seriesId)) return
            viewModel.loadSeriesDetails(seriesId)
        }
    }

    /**
     * A cache hit opens the sheet at once. A miss records the tapped item and requests details,
     * and the seriesResult observer opens the sheet later. A newer tap replaces the pending item,
     * so only the latest tap opens a sheet.
     */
    fun showEpisodeDetails(item: SeriesEpisodeList) {
        val details = seriesDetailsCache[item.seriesId]
        if (details != null) {
            openDetailSheet(details, item)
            return
        }
        currentSeriesId = item.seriesId
        pendingEpisode = item
        viewModel.loadSeriesDetails(item.seriesId)
    }
}
