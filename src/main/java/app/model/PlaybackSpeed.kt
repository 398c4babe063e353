package app.model

/**
 * One entry of the playback speed list: its label ("1.5x"), the speed factor and whether it is the
 * one chosen.
 */
data class PlaybackSpeed(
    val label: String,
    val speed: Float,
    var selected: Boolean
)
