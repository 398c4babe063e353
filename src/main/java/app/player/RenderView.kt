package app.player

import android.content.Context
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.aliyun.player.AliPlayer
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import playback.PlayerStateListener

/**
 * A surface (view) with the player that draws on it. openUrl plays a URL on player: once
 * prepared it seeks to pendingSeekMs unless startFromHead, then starts, and every report goes to
 * stateListener. attachedPlayer is the player the listeners are set on.
 */
class RenderView(context: Context) {

    @JvmField
    val view: SurfaceView = SurfaceView(context)

    @JvmField
    var loop = false

    @JvmField
    var player: AliPlayer? = null

    @JvmField
    var attachedPlayer: AliPlayer? = null

    @JvmField
    var dataSource: UrlSource? = null

    @JvmField
    var url: String? = null

    @JvmField
    var prepared = false

    @JvmField
    var startFromHead = true

    /** Where playback starts once prepared, or -1 for the beginning. */
    @JvmField
    var pendingSeekMs = -1L

    @JvmField
    var stateListener: PlayerStateListener? = null

    init {
        view.holder.addCallback(object : SurfaceHolder.Callback {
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

    fun openUrl(url: String) {
        val p = player ?: return
        this.url = url
        prepared = false
        attachListeners(p)
        p.isLoop = loop
        if (view.holder.surface?.isValid == true) p.setDisplay(view.holder)
        val source = UrlSource().apply { uri = url }
        dataSource = source
        Log.i(TAG, "[OPEN_URL] [$this]")
        p.setDataSource(source)
        p.prepare()
    }

    private fun attachListeners(p: AliPlayer) {
        p.setOnPreparedListener {
            prepared = true
            if (!startFromHead && pendingSeekMs > 0L) {
                p.seekTo(pendingSeekMs, SEEK_MODE)
                pendingSeekMs = -1L
            }
            p.start()
            stateListener?.onPrepared(p.duration)
        }
        p.setOnInfoListener { info ->
            when (info.code) {
                InfoCode.CurrentPosition -> stateListener?.onPosition(info.extraValue)
                InfoCode.BufferedPosition -> stateListener?.onBuffered(info.extraValue)
                else -> Unit
            }
        }
        p.setOnCompletionListener { stateListener?.onCompletion() }
        p.setOnErrorListener { error -> Log.w(TAG, "[ERROR] ${error.code} ${error.msg}") }
    }

    /** Drops the listeners set on attachedPlayer, before another player takes its place. */
    fun detachListeners() {
        val p = attachedPlayer ?: return
        p.setOnPreparedListener(null)
        p.setOnInfoListener(null)
        p.setOnCompletionListener(null)
        p.setOnErrorListener(null)
    }

    fun getCurrentPosition(): Long = if (prepared) player?.currentPosition ?: 0L else 0L

    fun isPlaying(): Boolean = player?.playerState == IPlayer.started

    fun pause() {
        player?.pause()
    }

    fun resume() {
        val p = player ?: return
        if (prepared) p.start() else p.prepare()
    }

    fun stop() {
        player?.stop()
        prepared = false
    }

    companion object {
        private const val TAG = "[AUI]AliyunRenderView"

        /** Seeks land on the requested position rather than the nearest key frame. */
        @JvmField
        val SEEK_MODE: IPlayer.SeekMode = IPlayer.SeekMode.Accurate
    }
}
