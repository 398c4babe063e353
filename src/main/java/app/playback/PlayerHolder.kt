package app.playback

import android.os.RemoteException
import app.tracking.AppConfig
import app.tracking.AudioPlayState
import app.tracking.DataCache

/** The drama audio player as the episode lists see it: the episode it holds now. */
object PlayerHolder {

    /** The episode of the held audio playback, or null while nothing is held. */
    fun currentEpisodeId(): String? = DataCache.playState.value?.episodeId

    /** The held audio playback (its series and episode), or null while nothing is held. */
    fun currentEpisode(): AudioPlayState? = DataCache.playState.value

    /** The bound audio player, or null while no playback service is connected. */
    val player: AppConfig.AudioPlayer? get() = AppConfig.player

    /** Whether the bound audio player plays now; false without one or when it can't be asked. */
    fun isPlaying(): Boolean = try {
        AppConfig.player?.isPlaying() == true
    } catch (e: RemoteException) {
        e.printStackTrace()
        false
    }
}
