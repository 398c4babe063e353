package app.tracking

/**
 * Where the audio playback of a drama stands, as the floating mini player shows it: whose it is,
 * the series and episode, the episode number and title, the cover, the position and length in
 * milliseconds, and whether it plays or is still preparing; a stopped state at its end is completed.
 */
data class AudioPlayState(
    val userId: String,
    val seriesId: String,
    val episodeId: String,
    val title: String,
    val episode: Int,
    val coverUrl: String?,
    val position: Long,
    val duration: Long,
    val isPlaying: Boolean,
    val isPreparing: Boolean = false,
) {
    val isCompleted: Boolean get() = !isPlaying && duration > 0 && position >= duration
}
