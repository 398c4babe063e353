package app.ui.episode

/** Asked before a page acts on a gesture: true while a sheet or panel over the player is open (and closes it). */
interface PlayerReadyCheck {
    fun hasOpenOverlay(): Boolean
}
