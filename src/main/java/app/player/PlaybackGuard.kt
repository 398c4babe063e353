package app.player

/** Asked by the feed list view whether its pages may play now. */
fun interface PlaybackGuard {

    fun isAllowed(): Boolean
}
