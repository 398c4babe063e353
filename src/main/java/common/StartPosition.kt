package common

/** Where an episode list starts playing: the episode's index and the progress in it (ms, -1 for none). */
data class StartPosition(val index: Int, val progressMs: Long)
