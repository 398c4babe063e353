package app.ui.callback

/** A span of episode numbers, both ends included, as the episode sheet's range tabs show it. */
data class EpisodeRange(val start: Int, val end: Int)
