package playback

import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.FrameLayout
import app.episode.EpisodeListener
import app.dispatch.PlayerCallbackAdapter
import app.events.PlayerEventListener
import com.aliyun.player.AliPlayer
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.talvatro.tianju.network.bean.SeriesEpisodeList
import java.io.File

/**
 * The playback state of one list position: the render surface, the pooled player bound to it and
 * the episode it plays. Player reports are relayed to eventListener and stateCallback, and every
 * position report runs progressCallback. Positions are in milliseconds; -1 passed as a position to
 * the listeners means "not known here", the relays look up the holder's own position.
 */
class FeedItemState(context: Context) {

    /** The surface the player draws on; a holder moves it into its container. */
    val renderView: SurfaceView = SurfaceView(context)

    var player: AliPlayer? = null

    @JvmField
    var episode: SeriesEpisodeList? = null

    /** When set, the holder leaves placing renderView to attachTo. */
    @JvmField
    var keepInContainer = false

    /** Set while renderView waits to be placed by attachTo. */
    @JvmField
    var pendingAttach = false

    /** Where the next prepare starts, or -1 (with noStartPosition set) for the beginning. */
    @JvmField
    var startPosition = -1L

    @JvmField
    var noStartPosition = true

    /**
     * Set by the user's pause, cleared by the user's resume, so automatic resumes leave it paused;
     * while set, the list shows the page's play control.
     */
    @JvmField
    var mAutoPlay = false

    /** Set once the bound player has reported prepared, so the play button may show. */
    @JvmField
    var canPlay = false

    @JvmField
    var progressCallback: Runnable? = null

    @JvmField
    var stateCallback: EpisodeListener? = null

    @JvmField
    var eventListener: PlayerEventListener? = null

    /** Told when the bound player reaches the end of its source. */
    @JvmField
    var completionListener: PlayerCallbackAdapter? = null

    /** Run once the bound player draws its first frame. */
    @JvmField
    var onRenderingStart: Runnable? = null

    /** The source set on the player; null makes the next bindPlayer set it again. */
    @JvmField
    var mDataSource: String? = null

    /** Set once the bound player reported prepared; cleared makes the next bindPlayer set it again. */
    @JvmField
    var mPrepared = false

    /** Set once the bound player drew the first frame of its source. */
    var isFirstFrameComplete = false
        private set

    private var suspended = false
    private var preparing = false
    private var playRequested = false
    private var lastPosition = 0L

    init {
        renderView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                player?.setDisplay(holder)
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                player?.surfaceChanged()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                player?.setDisplay(null)
            }
        })
    }

    /** Moves renderView into container, beneath its other children. */
    fun attachTo(container: FrameLayout) {
        pendingAttach = false
        val parent = renderView.parent
        if (parent === container) return
        if (parent != null) {
            (parent as ViewGroup).removeView(renderView)
        }
        container.addView(renderView, 0)
    }

    /**
     * Binds player to this position for episode. A different player has its listeners moved here
     * (the old one loses them); a different player or episode sets the player's source anew.
     */
    fun bindPlayer(player: AliPlayer?, episode: SeriesEpisodeList) {
        if (this.player !== player) {
            this.player?.let { detachListeners(it) }
            this.player = player
            mPrepared = false
            mDataSource = null
            preparing = false
            if (player != null) {
                attachListeners(player)
                if (renderView.holder.surface?.isValid == true) {
                    player.setDisplay(renderView.holder)
                }
            }
        }
        val url = playUrlOf(episode)
        if (this.episode !== episode || mDataSource != url) {
            this.episode = episode
            mDataSource = url
            mPrepared = false
            preparing = false
            canPlay = false
            isFirstFrameComplete = false
            lastPosition = 0L
            if (player != null) {
                player.setDataSource(UrlSource().apply { uri = url })
            }
        }
    }

    /** Prepares the bound source; a start position set beforehand is sought once prepared. */
    fun prepare() {
        val p = player ?: return
        if (mPrepared || preparing || mDataSource == null) return
        preparing = true
        p.prepare()
    }

    /** Plays the bound source, preparing it first when needed. */
    fun start() {
        val p = player ?: return
        playRequested = true
        if (mPrepared) {
            p.start()
            notifyPlaying(true)
        } else {
            prepare()
        }
    }

    fun resume() {
        start()
    }

    fun pause() {
        playRequested = false
        val p = player ?: return
        if (p.playerState == IPlayer.started) {
            p.pause()
            notifyPlaying(false)
        }
    }

    /** Pauses and keeps the prepared source and position, for a position scrolled off screen. */
    fun suspend() {
        lastPosition = videoPosition
        val wasRequested = playRequested
        pause()
        suspended = wasRequested
        playRequested = wasRequested
    }

    /** Stops playback and forgets the prepared source, so the next prepare loads it again. */
    fun reset() {
        playRequested = false
        suspended = false
        isFirstFrameComplete = false
        val p = player
        if (p != null) {
            if (p.playerState == IPlayer.started) notifyPlaying(false)
            p.stop()
        }
        mPrepared = false
        preparing = false
        canPlay = false
        lastPosition = 0L
    }

    /** Stops, drops the player's listeners and the surface; the pool releases the player. */
    fun destroy() {
        reset()
        player?.let { detachListeners(it) }
        player = null
        episode = null
        mDataSource = null
        (renderView.parent as ViewGroup?)?.removeView(renderView)
    }

    val isPrepared: Boolean
        get() = mPrepared

    val isPlaying: Boolean
        get() = player?.playerState == IPlayer.started

    fun isPaused(): Boolean = !isPlaying

    /** A start was asked for and waits for the source to be prepared. */
    val mEnableStartJob: Boolean
        get() = playRequested && !mPrepared

    /** Suspended while playing (scrolled off screen), to resume by itself when shown again. */
    val mEnableResumeFromMySelf: Boolean
        get() = suspended && playRequested && !mAutoPlay

    val videoWidth: Int
        get() = player?.videoWidth ?: 0

    val videoHeight: Int
        get() = player?.videoHeight ?: 0

    /** Asks for play: starts at once when prepared, else once prepared. */
    fun setPlayEnabled() {
        playRequested = true
        suspended = false
        val p = player ?: return
        if (mPrepared && p.playerState != IPlayer.started) {
            p.start()
            notifyPlaying(true)
        }
    }

    /** Prepares the bound source when not yet prepared, else starts it if play was asked for. */
    fun doPrepareAndPlay() {
        val p = player ?: return
        if (!mPrepared) {
            prepare()
        } else if (playRequested && !mAutoPlay && p.playerState != IPlayer.started) {
            p.start()
            notifyPlaying(true)
        }
    }

    val videoPosition: Long
        get() {
        val p = player ?: return lastPosition
        if (mPrepared) lastPosition = p.currentPosition
        return lastPosition
        }

    fun getDuration(): Long = if (mPrepared) player?.duration ?: 0L else 0L

    private fun attachListeners(p: AliPlayer) {
        p.setOnPreparedListener {
            preparing = false
            mPrepared = true
            canPlay = true
            if (!noStartPosition && startPosition > 0L) {
                p.seekTo(startPosition, seekMode)
                startPosition = -1L
                noStartPosition = true
            }
            eventListener?.onDurationKnown(-1)
            stateCallback?.notifyProgress(-1, p.duration)
            if (playRequested && !mAutoPlay) {
                p.start()
                notifyPlaying(true)
            }
        }
        p.setOnInfoListener { info ->
            if (info.code == InfoCode.CurrentPosition) {
                lastPosition = info.extraValue
                progressCallback?.run()
            } else if (info.code == InfoCode.BufferedPosition) {
                eventListener?.onBufferProgress(-1, info.extraValue)
            }
            eventListener?.onInfo(-1, info)
            stateCallback?.notifyInfo(-1, info)
        }
        p.setOnRenderingStartListener {
            isFirstFrameComplete = true
            onRenderingStart?.run()
        }
        p.setOnStateChangedListener { newState ->
            eventListener?.onStateChanged(-1)
            stateCallback?.notifyStateChanged(newState)
        }
        p.setOnCompletionListener {
            playRequested = false
            notifyPlaying(false)
            completionListener?.onCompletion(-1)
        }
        p.setOnErrorListener { error ->
            preparing = false
            mPrepared = false
            canPlay = false
            eventListener?.onError(error)
        }
        p.setOnSeekCompleteListener {
            eventListener?.onPositionSeeked(p.currentPosition)
        }
    }

    private fun detachListeners(p: AliPlayer) {
        p.setOnPreparedListener(null)
        p.setOnInfoListener(null)
        p.setOnStateChangedListener(null)
        p.setOnRenderingStartListener(null)
        p.setOnCompletionListener(null)
        p.setOnErrorListener(null)
        p.setOnSeekCompleteListener(null)
    }

    private fun notifyPlaying(playing: Boolean) {
        eventListener?.onPlayingChanged(-1, playing)
        // Paused or ended: the page's controls show (true); playing again: they hide (false).
        stateCallback?.notifyFlagChanged(-1, !playing)
    }

    companion object {
        /** Seeks land on the requested position rather than the nearest key frame. */
        @JvmField
        val seekMode: IPlayer.SeekMode = IPlayer.SeekMode.Accurate

        /**
         * The source to play: the episode's downloaded file while it exists, else the source of
         * the chosen quality tier, else the first source with a
         * URL, else the original file's play URL, else the original file.
         */
        @JvmStatic
        fun playUrlOf(episode: SeriesEpisodeList): String? {
            episode.localFilePath?.takeIf { File(it).isFile }?.let { return it }
            val sources = episode.episodeSources ?: emptyList()
            val chosen = sources.getOrNull(episode.selectedQualityTier)?.url
            if (!chosen.isNullOrBlank()) return chosen
            sources.firstOrNull { !it.url.isNullOrBlank() }?.url?.let { return it }
            if (!episode.originalFilePlayUrl.isNullOrBlank()) return episode.originalFilePlayUrl
            if (!episode.originalFileUrl.isNullOrBlank()) return episode.originalFileUrl
            return null
        }
    }
}
