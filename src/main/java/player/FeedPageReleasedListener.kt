package player

/** Told that the feed page at position stopped playing. */
fun interface FeedPageReleasedListener {

    fun onFeedPageReleased(position: Int?)
}
