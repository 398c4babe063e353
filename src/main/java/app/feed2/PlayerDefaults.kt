package app.feed2

import app.cover.PlaybackSettings
import com.aliyun.player.nativeclass.TrackInfo

/**
 * Player settings shared by the player screens for the life of the process: the playback speed,
 * clear-screen mode, the episode list order, the video tracks of the current source and the
 * auto-play flags.
 */
object PlayerDefaults {

    /** The chosen playback speed, 1.0 for normal speed. */
    @JvmField
    var playbackSpeed = 1.0f

    /** Clear-screen mode: the player's bars and overlays are hidden. */
    @JvmField
    var clearScreenEnabled = false

    /** Pinned badges stay over the cover while set. */
    @JvmField
    var pinEnabled = false

    /** The episode list is sorted last episode first. */
    @JvmField
    var sortDescending = false

    /** The feed starts playing by itself once it is shown again. */
    @JvmField
    var pendingAutoPlay = false

    /** Entering full screen starts playback by itself. */
    @JvmField
    var enterFullScreenAutoPlay = false

    /**
     * The video tracks of the current source, labelled, in the order offered: the list the quality
     * dialog lists (PlaybackSettings.listeners).
     */
    @JvmField
    @Suppress("UNCHECKED_CAST")
    val trackList = PlaybackSettings.listeners as ArrayList<TrackInfo>

    var isClearScreen: Boolean
        get() = clearScreenEnabled
        set(value) {
            clearScreenEnabled = value
        }

    /** The speed a newly created player starts at. */
    val PLAYER_SPEED: Float
        get() = playbackSpeed
}
