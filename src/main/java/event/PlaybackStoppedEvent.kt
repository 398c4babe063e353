package event

/**
 * Playback of the episode at feed [position] stopped at [stoppedAt] (the player position the feed
 * reported when it stopped, in seconds).
 */
data class PlaybackStoppedEvent(
    val position: Int,
    val stoppedAt: Int
)
