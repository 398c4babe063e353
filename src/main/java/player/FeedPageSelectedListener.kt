package player

/** Told which page of the feed became selected. */
fun interface FeedPageSelectedListener {

    fun onFeedPageSelected(position: Int?)
}
