package g4

/**
 * An episode of a creator's series picked on one screen, told to the others: its id and its index
 * in the series' episode list (or the like state the comment manager reports with it).
 */
data class EpisodeSelectedEvent(val episodeId: String, val index: Int)
