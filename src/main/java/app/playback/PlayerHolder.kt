package app.playback

import app.tracking.AppConfig
import app.tracking.DataCache

/** The drama audio player as the episode lists see it: the episode it holds now. */
object PlayerHolder {

    /** The episode of the held audio playback, or null while nothing is held. */
    /** The bound audio player, or null while no playback service is connected. */
    val player: AppConfig.AudioPlayer? get() = AppConfig.player

    fun currentEpisodeId(): String? = DataCache.playState.value?.episodeId
}
