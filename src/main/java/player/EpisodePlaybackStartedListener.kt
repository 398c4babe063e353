package player

/**
 * Told, through the screen behind it (an EpisodePlayerCallbacks), once the selected page draws
 * frames and plays.
 */
interface EpisodePlaybackStartedListener
