/*
 * Receives the headset and lock-screen media buttons for the audio drama player: play, pause and
 * play/pause act on the bound player (AppConfig.player), next plays the service's next queued
 * episode, stop stops it.
 */
package com.talvatro.tianju.musicplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.view.KeyEvent
import app.tracking.AppConfig

class MediaButtonIntentReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_MEDIA_BUTTON) return
        @Suppress("DEPRECATION")
        val event = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return
        // Only the key press counts; its release would toggle a second time.
        if (event.action != KeyEvent.ACTION_DOWN) return
        val player = AppConfig.player ?: return
        try {
            when (event.keyCode) {
                KeyEvent.KEYCODE_MEDIA_PLAY -> player.play()
                KeyEvent.KEYCODE_MEDIA_PAUSE -> player.pause()
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK ->
                    if (player.isPlaying()) player.pause() else player.play()
                KeyEvent.KEYCODE_MEDIA_NEXT -> (player as? MusicPlayerService)?.next() ?: return
                KeyEvent.KEYCODE_MEDIA_STOP -> player.stop()
                else -> return
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        if (isOrderedBroadcast) abortBroadcast()
    }
}
