package app.viewmodel

/**
 * A page of one day's updates: the date it was asked for and the page number, posted when that
 * page failed to load so the screen can offer it again.
 */
data class DateQuery(
    val date: String,
    val page: Int,
)
