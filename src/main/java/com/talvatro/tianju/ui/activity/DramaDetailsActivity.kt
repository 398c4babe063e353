/*
 * The audio drama details and player screen. It loads the series named by the intent's seriesId,
 * lists its episodes and plays them as audio through MusicPlayerService, whose state DataCache
 * holds for the floating mini player. An intent episodeId picks the episode to start; with
 * drama_float_keep_playback (from the mini player) the episode already held keeps playing. Clicks
 * go through DramaDetailsClickListener and data through DramaDetailsCallback, each keyed by a code.
 * Each episode played saves the series' episodes for its user (watch_drama_table, which the mini
 * player bar reads) through DramaSaveCoroutine, which then hands them back here.
 */
package com.talvatro.tianju.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks2.ContentViewModel
import app.callbacks2.ResultCallbackHandler
import app.cover.AppUtils
import app.cover.PlaybackSettings
import app.databinding.ActivityDramaDetailsBinding
import app.playqueue.PlayQueueManager
import app.series.ui.SeriesEpisodeAdapter
import app.tracking.AudioPlayState
import app.tracking.DataCache
import app.ui.callbacks.DramaDetailsCallback
import app.ui.callbacks.DramaDetailsClickListener
import app.ui.callbacks.DramaSaveCoroutine
import app.ui.callbacks.LiveDataObserver
import com.talvatro.tianju.R
import com.talvatro.tianju.base.BaseActivity
import com.talvatro.tianju.db.WatchDramaBean
import com.talvatro.tianju.musicplayer.MusicPlayerService
import com.talvatro.tianju.network.bean.SeriesDetails
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DramaDetailsActivity : BaseActivity() {

    companion object {
        /** When the sleep timer stops playback, in milliseconds; 0 while no timer runs. */
        @JvmField
        var timerEndTime = 0L

        /** The timer option last chosen ("-1" for a custom number of minutes). */
        @JvmField
        var timerOption = "0"

        private val timerHandler = Handler(Looper.getMainLooper())
        private val timerStop = Runnable {
            timerEndTime = 0L
            timerOption = "0"
            DataCache.pauseAudio()
        }

        /** Plays the tapped episode of the list. */
        @JvmStatic
        fun openEpisode(activity: DramaDetailsActivity, episode: SeriesEpisodeList, index: Int) {
            applyEpisode(activity, episode, index)
        }

        /** Plays the episode chosen in the episode list dialog; a locked one only shows a tip. */
        @JvmStatic
        fun applyEpisode(activity: DramaDetailsActivity, episode: SeriesEpisodeList, index: Int) {
            if (!episode.isAllowPlay) {
                AppUtils.showToast(activity.getString(R.string.melo_tip_resource))
                return
            }
            activity.hasStartedPlaying = true
            activity.playEpisode(episode.episodeId)
        }

        /** Sets the sleep timer to stop playback after [minutes]; 0 cancels it. */
        @JvmStatic
        fun applyTimer(activity: DramaDetailsActivity, minutes: Int, option: String) {
            timerHandler.removeCallbacks(timerStop)
            if (minutes <= 0) {
                timerEndTime = 0L
                timerOption = "0"
                return
            }
            timerEndTime = System.currentTimeMillis() + minutes * 60_000L
            timerOption = option
            timerHandler.postDelayed(timerStop, minutes * 60_000L)
        }
    }

    lateinit var binding: ActivityDramaDetailsBinding
    lateinit var seriesDetails: SeriesDetails
    private val viewModel by lazy { ContentViewModel() }
    val episodeAdapter: SeriesEpisodeAdapter by lazy { SeriesEpisodeAdapter() }

    var seriesId: String = ""

    /** Set once the first details arrived; the view event is tracked only then. */
    var detailsLoaded = false

    /** Set once an episode was started from this screen or kept from the mini player. */
    var playbackStarted = false
    var hasStartedPlaying = false

    /** Index in the series' episodes of the episode played or picked, -1 for none. */
    var selectedIndex = -1

    /** The played episode's index, as the saved play list hands it back. */
    var currentEpisodeIndex: Int
        get() = selectedIndex
        set(value) {
            selectedIndex = value
        }

    /** The series' episodes as last saved for the mini player bar. */
    var episodeList: List<WatchDramaBean> = emptyList()

    /** The title the saved playback goes by: titlePrefix and the series title. */
    var playTitle = ""
    val titlePrefix = ""

    private val progressTicker = object : Runnable {
        override fun run() {
            if (!isFinishing && !isDestroyed) {
                updateProgress()
                binding.root.postDelayed(this, 500)
            }
        }
    }

    fun contentViewModel(): ContentViewModel = viewModel

    override fun createContentView(): View {
        setupEdgeToEdge()
        binding = ActivityDramaDetailsBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun initViews() {
        seriesId = intent.getStringExtra("seriesId").orEmpty()
        val clickViews = listOf(
            binding.ivBack, binding.ivPlay, binding.ivNext, binding.tvEpisodeList, binding.ivCreatorAction,
            binding.ivComment, binding.ivDownload, binding.ivTimer, binding.tvSpeed, binding.ivShare,
            binding.ivRewind, binding.ivForward, binding.ivPlayMode, binding.ivPause,
        )
        clickViews.forEachIndexed { action, view -> view.setOnClickListener(DramaDetailsClickListener(this, action)) }
        binding.ivFollow.setOnClickListener { viewModel.collectSeries(seriesId) }
        binding.progressBar.setOnSeekBarChangeListener(ResultCallbackHandler(this))
        binding.rvEpisodes.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvEpisodes.adapter = episodeAdapter
        episodeAdapter.setOnItemClickListener { _, _, position ->
            episodeAdapter.data.getOrNull(position)?.let { openEpisode(this, it, position) }
        }
        applySpeed(PlaybackSettings.playbackSpeed)
    }

    override fun initData() {
        viewModel.seriesResult.observe(this, LiveDataObserver(DramaDetailsCallback(this, 0)))
        viewModel.rankLiveData.observe(this, LiveDataObserver(DramaDetailsCallback(this, 1)))
        viewModel.infoLiveData.observe(this, LiveDataObserver(DramaDetailsCallback(this, 2)))
        val playStateCallback = DramaDetailsCallback(this, 4)
        lifecycleScope.launch { DataCache.playState.collect { playStateCallback.invoke(it) } }
        if (MusicPlayerService.instance == null) {
            startService(Intent(this, MusicPlayerService::class.java))
        }
        if (seriesId.isNotBlank()) {
            viewModel.loadSeriesDetails(seriesId)
            viewModel.loadSeriesDetail(seriesId)
        }
    }

    override fun onResume() {
        super.onResume()
        binding.root.removeCallbacks(progressTicker)
        binding.root.post(progressTicker)
    }

    override fun onPause() {
        binding.root.removeCallbacks(progressTicker)
        super.onPause()
    }

    /** Shows the episode count of the loaded series on the episode list button. */
    fun setupEpisodes() {
        val series = seriesDetails.seriesVo
        binding.tvEpisodeList.text = if ("completed" == series.serializationStatus) {
            getString(R.string.all_episodes_count, series.episodeCount)
        } else {
            getString(R.string.updated_episodes_count, series.episodeCount)
        }
    }

    /** The held audio state when it belongs to this series. */
    private fun ownState(): AudioPlayState? = DataCache.playState.value?.takeIf { it.seriesId == seriesId }

    /** Shows play or pause after the player's state, and the play mode's icon. */
    fun refreshPlaybackState() {
        val playing = ownState()?.let { it.isPlaying || it.isPreparing } == true
        binding.ivPlay.isVisible = !playing
        binding.ivPause.isVisible = playing
        binding.ivPlayMode.setImageResource(if (PlayQueueManager.loadPlayMode() == 1) 2131689533 else 2131689531)
    }

    /** Follows the held episode of this series in the list, then refreshes the controls and progress. */
    fun refreshPlayer() {
        val state = ownState()
        val episodes = if (detailsLoaded) seriesDetails.episodes else emptyList()
        if (state != null) {
            val index = episodes.indexOfFirst { it.episodeId == state.episodeId }
            if (index >= 0) selectedIndex = index
        }
        binding.tvEpisodeTitle.text = episodes.getOrNull(selectedIndex)?.title.orEmpty()
        episodeAdapter.notifyDataSetChanged()
        refreshPlaybackState()
        refreshProgress()
    }

    /** Refreshes the screen after a play, next or pause request has reached the player. */
    fun loadData() {
        refreshPlayer()
    }

    /**
     * Reads the player's position and keeps the progress bar and times in step. When the service has
     * moved on to another queued episode of this series (next, or the end of one), the held state
     * follows it.
     */
    fun updateProgress() {
        val state = ownState()
        val service = MusicPlayerService.instance
        if (state != null && service != null && detailsLoaded) {
            val held = seriesDetails.episodes.getOrNull(service.queueIndex)
            if (held != null && held.episodeId != state.episodeId) {
                DataCache.update(state.copy(episodeId = held.episodeId, episode = held.episodeNumber, position = 0L))
            }
        }
        DataCache.refresh()
        refreshPlaybackState()
        refreshProgress()
    }

    /** Position of the playback service in milliseconds, 0 while it holds no episode. */
    fun currentPosition(): Int = MusicPlayerService.instance?.getCurrentPosition()?.toInt() ?: 0

    /**
     * Resumes the held episode of this series; when the service no longer holds a queue (as after a
     * restart, with the state restored from the saved one), the episode is queued and played anew.
     */
    fun resumePlayback() {
        val state = ownState() ?: return
        val service = MusicPlayerService.instance
        if (service != null && service.playingQueue.isNotEmpty()) {
            service.play()
            DataCache.update(state.copy(isPreparing = true))
        } else {
            playEpisode(state.episodeId)
        }
    }

    /** Length of the held episode of this series in milliseconds, 0 when none is held. */
    fun currentDuration(): Int = ownState()?.duration?.toInt() ?: 0

    fun refreshProgress() {
        val duration = currentDuration()
        val position = (ownState()?.position ?: 0L).toInt().coerceIn(0, duration.coerceAtLeast(0))
        binding.progressBar.setMax(duration)
        binding.progressBar.setProgress(position)
        binding.progressTimeText.text = AppUtils.formatDuration(position)
        binding.durationText.text = AppUtils.formatDuration(duration)
    }

    fun findEpisode(episodeId: String?): SeriesEpisodeList? {
        if (episodeId == null || !detailsLoaded) return null
        return seriesDetails.episodes.firstOrNull { it.episodeId == episodeId }
    }

    fun applySpeed(speed: Float) {
        MusicPlayerService.instance?.applySpeed(speed)
        binding.tvSpeed.text = "${speed}x"
    }

    /** Plays [episodeId] as soon as the playback service has been created, looking every 100 ms. */
    private fun playWhenServiceReady(episodeId: String) {
        binding.root.postDelayed({
            if (isFinishing || isDestroyed) return@postDelayed
            if (MusicPlayerService.instance != null) playEpisode(episodeId) else playWhenServiceReady(episodeId)
        }, 100)
    }

    /**
     * Queues the series' episodes in the playback service and plays [episodeId] from its start. The
     * service is started when it doesn't run yet, and the episode plays once it is up.
     */
    fun playEpisode(episodeId: String) {
        if (!detailsLoaded) return
        val episodes = seriesDetails.episodes
        val index = episodes.indexOfFirst { it.episodeId == episodeId }
        val episode = episodes.getOrNull(index) ?: return
        selectedIndex = index
        playbackStarted = true
        val service = MusicPlayerService.instance
        if (service == null) {
            startService(Intent(this, MusicPlayerService::class.java))
            playWhenServiceReady(episodeId)
            return
        }
        service.stop()
        service.playingQueue.clear()
        service.playingQueue.addAll(episodes.map { it.originalFilePlayUrl.ifBlank { it.originalFileUrl } })
        service.queueIndex = index
        service.play()
        val series = seriesDetails.seriesVo
        DataCache.update(
            AudioPlayState(
                userId = AppUtils.getStringPref("useId"),
                seriesId = seriesId,
                episodeId = episode.episodeId,
                title = series.title,
                episode = episode.episodeNumber,
                coverUrl = series.coverUrl,
                position = 0L,
                duration = 0L,
                isPlaying = false,
                isPreparing = true,
            )
        )
        val now = System.currentTimeMillis()
        val rows = episodes.mapTo(ArrayList()) {
            WatchDramaBean(
                dramaId = it.episodeId, dramaName = series.title, dramaDesc = series.description,
                dramaPic = series.coverUrl, userId = AppUtils.getStringPref("useId"), dramaSeriesId = seriesId,
                name = it.title, episodeNumber = it.episodeNumber, updatedAt = now,
            )
        }
        val saveId = seriesId.toLongOrNull()
        if (saveId != null) lifecycleScope.launch(Dispatchers.IO) { DramaSaveCoroutine(rows, this@DramaDetailsActivity, saveId, index).save() }
        refreshPlayer()
    }
}
