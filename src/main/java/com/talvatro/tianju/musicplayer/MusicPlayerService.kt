/*
 * The audio drama playback service: it plays the episode sources of playingQueue one after another
 * with a MediaPlayer and, while it runs, is the AudioPlayer that AppConfig hands to the floating
 * mini player and the media button receiver. Its media session takes the media buttons (play, pause,
 * next, stop) while it runs, as its playback state (updatePlaybackState) offers them. A locked
 * episode is queued without a source: playback stops before it and shows the lock tip. instance is
 * the running service, or null.
 */
package com.talvatro.tianju.musicplayer

import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import app.cover.PlaybackSettings
import app.playqueue.PlayQueueManager
import android.os.IBinder
import android.os.RemoteException
import android.os.SystemClock
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.cover.AppUtils
import app.tracking.AppConfig
import com.talvatro.tianju.R

class MusicPlayerService : Service(), AppConfig.AudioPlayer {

    /** Sources (URLs or paths) of the queued episodes, in play order. */
    val playingQueue: MutableList<String> = ArrayList()

    /** Index in playingQueue of the episode the player holds. */
    var queueIndex = 0

    private var mediaPlayer: MediaPlayer? = null
    private var prepared = false
    private var playWhenPrepared = false
    private var mediaSession: MediaSessionCompat? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
        AppConfig.player = this
        // The media buttons reach the session through MediaButtonIntentReceiver's broadcast.
        val receiver = ComponentName(this, MediaButtonIntentReceiver::class.java)
        val buttons = PendingIntent.getBroadcast(
            this, 0, Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(receiver),
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        mediaSession = MediaSessionCompat(this, "MusicPlayerService", receiver, buttons).apply {
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onPlay() = play()
                override fun onPause() = pause()
                override fun onSkipToNext() = next()
                override fun onStop() = stop()
            })
            isActive = true
        }
        updatePlaybackState()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        if (AppConfig.player === this) AppConfig.player = null
        if (instance === this) instance = null
        mediaSession?.release()
        mediaSession = null
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }

    /** Plays from the current position, preparing the queued episode first when needed. */
    override fun play() {
        val player = mediaPlayer
        if (player != null && prepared) {
            player.start()
            updatePlaybackState()
            return
        }
        if (player == null) prepare(queueIndex)
        playWhenPrepared = true
    }

    override fun pause() {
        playWhenPrepared = false
        val player = mediaPlayer ?: return
        if (prepared && player.isPlaying) player.pause()
        updatePlaybackState()
    }

    override fun stop() {
        playWhenPrepared = false
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
        updatePlaybackState()
    }

    override fun isPlaying(): Boolean = prepared && mediaPlayer?.isPlaying == true

    override fun getCurrentPosition(): Long = if (prepared) mediaPlayer?.currentPosition?.toLong() ?: 0L else 0L

    override fun getDuration(): Long = if (prepared) mediaPlayer?.duration?.toLong() ?: 0L else 0L

    /** Plays the next queued episode from its start; at the last one nothing changes. */
    fun next() {
        if (queueIndex + 1 >= playingQueue.size) return
        playWhenPrepared = true
        prepare(queueIndex + 1)
    }

    /** Moves the prepared episode to [position] milliseconds; a seek before it is prepared is dropped. */
    override fun seekTo(position: Int) {
        if (prepared) mediaPlayer?.seekTo(position)
    }

    /** Plays at [speed] times the normal rate; a paused episode stays paused. */
    fun applySpeed(speed: Float) {
        val player = mediaPlayer ?: return
        if (!prepared) return
        val wasPlaying = player.isPlaying
        player.playbackParams = player.playbackParams.setSpeed(speed)
        if (!wasPlaying && player.isPlaying) player.pause()
    }

    /**
     * Loads the queued episode at index; at the end of one episode the next one follows. A locked
     * episode (no source) is not loaded: the lock tip shows and the episode held stays.
     */
    private fun prepare(index: Int) {
        val source = playingQueue.getOrNull(index) ?: return
        if (source.isBlank()) {
            AppUtils.showToast(getString(R.string.melo_tip_resource))
            return
        }
        // stop() clears playWhenPrepared, which next() and the completion listener set.
        val play = playWhenPrepared
        stop()
        playWhenPrepared = play
        queueIndex = index
        val player = MediaPlayer()
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
        )
        player.setOnPreparedListener {
            prepared = true
            applySpeed(PlaybackSettings.playbackSpeed)
            if (playWhenPrepared) it.start()
            updatePlaybackState()
        }
        player.setOnCompletionListener {
            // Play mode 1 repeats the episode; mode 0 goes on to the next one, after the last back
            // to the first.
            val nextIndex = PlayQueueManager.getQueue(true, playingQueue.size, queueIndex)
            if (nextIndex in playingQueue.indices) {
                playWhenPrepared = true
                prepare(nextIndex)
            }
        }
        try {
            player.setDataSource(source)
        } catch (e: Exception) {
            e.printStackTrace()
            player.release()
            playWhenPrepared = false
            return
        }
        mediaPlayer = player
        player.prepareAsync()
    }

    /**
     * Gives the media session the player's state, position and speed and the actions it takes
     * (823: stop, pause, play, previous, next, seek to, play/pause): the framework hands a session
     * only the media keys its playback state offers.
     */
    fun updatePlaybackState() {
        val state: Int
        var isWrapperPlaying = false
        try {
            isWrapperPlaying = isPlaying()
        } catch (e: RemoteException) {
            e.printStackTrace()
            isWrapperPlaying = false
        }
        if (isWrapperPlaying) {
            state = PlaybackStateCompat.STATE_PLAYING
        } else {
            state = PlaybackStateCompat.STATE_PAUSED
        }
        isWrapperPlaying = false
        try {
            isWrapperPlaying = isPlaying()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        // Speed is 1 while playing and 0 otherwise, so a paused position does not advance.
        val speed = if (isWrapperPlaying) 1f else 0f

        var position = 0L
        try {
            position = getCurrentPosition()
        } catch (e: RemoteException) {
            e.printStackTrace()
            position = 0L
        }
        // Position is stamped with elapsedRealtime, so controllers can extrapolate progress at the
        // given speed.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val compat = PlaybackStateCompat.Builder()
            .setState(state, position, speed, elapsedRealtime)
            .setActions(823L)
            .build()
        mediaSession?.setPlaybackState(compat)
    }

    companion object {
        /** The running service, or null when none runs. */
        @JvmStatic
        var instance: MusicPlayerService? = null
            private set
    }
}
