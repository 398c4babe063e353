package app.player

/** Asked to dismiss the sheet over the video area; true when one was dismissed. */
fun interface SelectionListener {

    fun dismissSheet(): Boolean
}
