package player

/** Told of a tap on a feed item's floating label, with the item's adapter position. */
fun interface DisplayChangeCallback {

    fun onItemClick(position: Int)
}
